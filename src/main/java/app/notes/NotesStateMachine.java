/*
 * Routes lifecycle callbacks and action events for five named screens ("addnote", "MasterKey",
 * "notes1", "Main", "Tools") to empty protected hooks that a subclass overrides, and offers
 * getters that look up named components. Each overridden superclass method reads a name with aS()
 * and calls the matching hook; the action dispatcher also checks the component's own name. The
 * field current holds the form or container being started or entered, so getters called from
 * inside those hooks can search it when the first lookup returns null. Construction calls
 * initialize, which settles the theme and returns the "Main" result.
 */
package app.notes;

import com.codename1.i.ab;
import com.codename1.i.ac;
import com.codename1.i.e.h;
import com.codename1.i.f.e;
import com.codename1.i.f_2;
import com.codename1.i.g_2;
import com.codename1.i.h.c;
import com.codename1.i.h.d;
import com.codename1.i.h_2;
import com.codename1.i.k;
import com.codename1.i.n;
import com.codename1.i.r;
import com.codename1.i.s;

import java.io.IOException;

/**
 * All hooks default to doing nothing, so a subclass overrides only the ones it needs; note that
 * screen and component names differ from hook names, e.g. "notes1" feeds onNotes*, "Bbak" feeds
 * *BackButton, "Bclrbb" feeds *ClearButton, "passwbb" feeds *PasswordButton.
 */
public abstract class NotesStateMachine extends d {
    
    /**
     * Called from a(s) only for a component named "MultiList"; its result is returned there
     * without consulting super.a, so this default false replaces whatever the superclass would
     * answer.
     */
    protected boolean handleMultiList(s cmp) {
        return false;
    }
    /**
     * Set to the argument of d(n) or b(h_2) just before the matching hook runs, and cleared to
     * null after any matched hook in every dispatcher; the component getters fall back to it. A
     * name matching none of the five leaves it as it was.
     */
    private h_2 current;
    protected void onMainExited(n f) {
    }
    
    protected void onMasterKeyExited(n f) {
    }
    
    protected void onNotesExited(n f) {
    }
    
    protected void onAddNoteExited(n f) {
    }
    
    protected void onToolsExited(n f) {
    }
        
    /**
     * Exit dispatch compares the aS() name with the five screen names and clears current after the
     * hook. An unknown name calls nothing, and a null name cannot throw because the literal is the
     * receiver of equals.
     */
    @Override
    protected void c(n f) {
        String name = f.aS();
        if("addnote".equals(name)) {
            onAddNoteExited(f);
            current = null;
        } else if("MasterKey".equals(name)) {
            onMasterKeyExited(f);
            current = null;
        } else if("notes1".equals(name)) {
            onNotesExited(f);
            current = null;
        } else if("Main".equals(name)) {
            onMainExited(f);
            current = null;
        } else if("Tools".equals(name)) {
            onToolsExited(f);
            current = null;
        }
    }
    
    /**
     * Every getter follows this pattern: search by component name in what k.b().w() returns and,
     * only if that gives null while current is set, search current instead. From inside
     * onAddNoteEntered, for example, current is the "addnote" container, so its "TextArea" still
     * resolves. The cast throws ClassCastException if a component of that name has another type.
     */
    public ab getTextArea() {
        ab cmp = (ab)a("TextArea", k.b().w());
        if(cmp == null && current != null) {
            return (ab)a("TextArea", current);
        }
        return cmp;
    }
    protected void onMainStarted(n f) {
    }
    
    protected void onMasterKeyStarted(n f) {
    }
    
    protected void onNotesStarted(n f) {
    }
    
    protected void onAddNoteStarted(n f) {
    }
    
    protected void onToolsStarted(n f) {
    }
        
    /**
     * Same name matching as c(n), but current is set first so getters can search this form during
     * the started hook.
     */
    @Override
    protected void d(n f) {
        current = f;
        String name = f.aS();
        if("addnote".equals(name)) {
            onAddNoteStarted(f);
            current = null;
        } else if("MasterKey".equals(name)) {
            onMasterKeyStarted(f);
            current = null;
        } else if("notes1".equals(name)) {
            onNotesStarted(f);
            current = null;
        } else if("Main".equals(name)) {
            onMainStarted(f);
            current = null;
        } else if("Tools".equals(name)) {
            onToolsStarted(f);
            current = null;
        }
    }
    /**
     * Looks up "DELBUTTON", which the action dispatcher sends to onAddNoteDelButton.
     */
    public com.codename1.i.a_2 getDelButton() {
        com.codename1.i.a_2 cmp = (com.codename1.i.a_2)a("DELBUTTON", k.b().w());
        if(cmp == null && current != null) {
            return (com.codename1.i.a_2)a("DELBUTTON", current);
        }
        return cmp;
    }
    protected void onMainEntered(h_2 c) {
    }
    
    protected void onMasterKeyEntered(h_2 c) {
    }
    
    protected void onNotesEntered(h_2 c) {
    }
    
    protected void onAddNoteEntered(h_2 c) {
    }
    
    protected void onToolsEntered(h_2 c) {
    }
        
    /**
     * Entry dispatch for containers; like d(n) it sets current before the hook and clears it after
     * a match.
     */
    @Override
    protected void b(h_2 c) {
        current = c;
        String name = c.aS();
        if("addnote".equals(name)) {
            onAddNoteEntered(c);
            current = null;
        } else if("MasterKey".equals(name)) {
            onMasterKeyEntered(c);
            current = null;
        } else if("notes1".equals(name)) {
            onNotesEntered(c);
            current = null;
        } else if("Main".equals(name)) {
            onMainEntered(c);
            current = null;
        } else if("Tools".equals(name)) {
            onToolsEntered(c);
            current = null;
        }
    }
    /**
     * Looks up "Bbak", which the action dispatcher maps to the BackButton hook of both "Main" and
     * "MasterKey".
     */
    public com.codename1.i.a_2 getBackButton() {
        com.codename1.i.a_2 cmp = (com.codename1.i.a_2)a("Bbak", k.b().w());
        if(cmp == null && current != null) {
            return (com.codename1.i.a_2)a("Bbak", current);
        }
        return cmp;
    }
    protected void onAddNoteShown(n f) {
    }
    
    protected void onMasterKeyShown(n f) {
    }
    
    protected void onNotesShown(n f) {
    }
    
    protected void onMainShown(n f) {
    }
    
    protected void onToolsShown(n f) {
    }
        
    /**
     * Unlike d(n) this does not set current first, so during a shown hook the getters fall back to
     * current only if it is still set from earlier; the matched branch then clears it.
     */
    @Override
    protected void e(n f) {
        String name = f.aS();
        if("addnote".equals(name)) {
            onAddNoteShown(f);
            current = null;
        } else if("MasterKey".equals(name)) {
            onMasterKeyShown(f);
            current = null;
        } else if("notes1".equals(name)) {
            onNotesShown(f);
            current = null;
        } else if("Main".equals(name)) {
            onMainShown(f);
            current = null;
        } else if("Tools".equals(name)) {
            onToolsShown(f);
            current = null;
        }
    }
    /**
     * "Button" is handled under "addnote", "MasterKey", "notes1" and "Tools"; this getter takes no
     * screen and returns whatever the two-step search by that name yields.
     */
    public com.codename1.i.a_2 getButton() {
        com.codename1.i.a_2 cmp = (com.codename1.i.a_2)a("Button", k.b().w());
        if(cmp == null && current != null) {
            return (com.codename1.i.a_2)a("Button", current);
        }
        return cmp;
    }
    protected void onAddNoteContainerExited(h_2 c) {
    }
    
    protected void onMasterKeyContainerExited(h_2 c) {
    }
    
    protected void onNotesContainerExited(h_2 c) {
    }
    
    protected void onMainContainerExited(h_2 c) {
    }
    
    protected void onToolsContainerExited(h_2 c) {
    }
        
    /**
     * Container exit dispatch; like c(n) it never sets current, only clears it on a match.
     */
    @Override
    protected void c(h_2 c) {
        String name = c.aS();
        if("addnote".equals(name)) {
            onAddNoteContainerExited(c);
            current = null;
        } else if("MasterKey".equals(name)) {
            onMasterKeyContainerExited(c);
            current = null;
        } else if("notes1".equals(name)) {
            onNotesContainerExited(c);
            current = null;
        } else if("Main".equals(name)) {
            onMainContainerExited(c);
            current = null;
        } else if("Tools".equals(name)) {
            onToolsContainerExited(c);
            current = null;
        }
    }
    public r getLabel1() {
        r cmp = (r)a("Label1", k.b().w());
        if(cmp == null && current != null) {
            return (r)a("Label1", current);
        }
        return cmp;
    }
    protected void onAddNoteCreated() {
    }
    
    protected void onMasterKeyCreated() {
    }
    
    protected void onNotesCreated() {
    }
    
    protected void onMainCreated() {
    }
    
    protected void onToolsCreated() {
    }
        
    /**
     * Creation dispatch gets only the name string, so these hooks take no argument; current is
     * still cleared on a match.
     */
    @Override
    protected void e(String name) {
        if("addnote".equals(name)) {
            onAddNoteCreated();
            current = null;
        } else if("MasterKey".equals(name)) {
            onMasterKeyCreated();
            current = null;
        } else if("notes1".equals(name)) {
            onNotesCreated();
            current = null;
        } else if("Main".equals(name)) {
            onMainCreated();
            current = null;
        } else if("Tools".equals(name)) {
            onToolsCreated();
            current = null;
        }
    }
    public ac getTextField() {
        ac cmp = (ac)a("TextField", k.b().w());
        if(cmp == null && current != null) {
            return (ac)a("TextField", current);
        }
        return cmp;
    }
    /**
     * Looks up "passwbb", handled under both "MasterKey" and "Main".
     */
    public com.codename1.i.a_2 getPasswordButton() {
        com.codename1.i.a_2 cmp = (com.codename1.i.a_2)a("passwbb", k.b().w());
        if(cmp == null && current != null) {
            return (com.codename1.i.a_2)a("passwbb", current);
        }
        return cmp;
    }
    /**
     * A component named "MultiList" is answered only by handleMultiList; every other name goes to
     * super.a.
     */
    @Override
    protected boolean a(s cmp) {
        if("MultiList".equals(cmp.aS())) {
            return handleMultiList(cmp);
        }
        return super.a(cmp);
    }
    public h getMultiList() {
        h cmp = (h)a("MultiList", k.b().w());
        if(cmp == null && current != null) {
            return (h)a("MultiList", current);
        }
        return cmp;
    }
    /**
     * Finds the parent container with c(cmp); with no parent, or a parent whose name is null, the
     * event is dropped. The first matching parent and component pair calls its hook and returns,
     * and any other pair does nothing. Example: "B1" under "Main" calls onMainB1, while "B1" under
     * "MasterKey" calls onMasterKeyB1.
     */
    @Override
    protected void a(g_2 cmp, final com.codename1.i.b.a_2 ev) {
        h_2 p = c(cmp);
        if(p != null) {
            String parentName = p.aS(); 
            // When cmp.W().p() is non-null that object replaces cmp before any name comparison, so
            // both the matched name and the hook argument come from the replacement.
            if(cmp.W().p() != null) {
                 cmp = cmp.W().p();
            }
            if(parentName != null) {
                // The screen blocks are separate ifs, but parentName can equal only one of them,
                // so at most one block runs.
                if(parentName.equals("addnote")) {
                    if("TextField".equals(cmp.aS())) {
                        onAddNoteTextField(cmp, ev);
                        return;
                    }
                    if("TextArea".equals(cmp.aS())) {
                        onAddNoteTextArea(cmp, ev);
                        return;
                    }
                    if("Button2".equals(cmp.aS())) {
                        onAddNoteButton2(cmp, ev);
                        return;
                    }
                    if("DELBUTTON".equals(cmp.aS())) {
                        onAddNoteDelButton(cmp, ev);
                        return;
                    }
                    if("Button".equals(cmp.aS())) {
                        onAddNoteButton(cmp, ev);
                        return;
                    }
                }
                if(parentName.equals("MasterKey")) {
                    if("B1".equals(cmp.aS())) {
                        onMasterKeyB1(cmp, ev);
                        return;
                    }
                    if("B2".equals(cmp.aS())) {
                        onMasterKeyB2(cmp, ev);
                        return;
                    }
                    if("B3".equals(cmp.aS())) {
                        onMasterKeyB3(cmp, ev);
                        return;
                    }
                    if("B4".equals(cmp.aS())) {
                        onMasterKeyB4(cmp, ev);
                        return;
                    }
                    if("B5".equals(cmp.aS())) {
                        onMasterKeyB5(cmp, ev);
                        return;
                    }
                    if("B6".equals(cmp.aS())) {
                        onMasterKeyB6(cmp, ev);
                        return;
                    }
                    if("B7".equals(cmp.aS())) {
                        onMasterKeyB7(cmp, ev);
                        return;
                    }
                    if("B8".equals(cmp.aS())) {
                        onMasterKeyB8(cmp, ev);
                        return;
                    }
                    if("B9".equals(cmp.aS())) {
                        onMasterKeyB9(cmp, ev);
                        return;
                    }
                    if("Bbak".equals(cmp.aS())) {
                        onMasterKeyBackButton(cmp, ev);
                        return;
                    }
                    if("B0".equals(cmp.aS())) {
                        onMasterKeyB0(cmp, ev);
                        return;
                    }
                    if("Bclrbb".equals(cmp.aS())) {
                        onMasterKeyClearButton(cmp, ev);
                        return;
                    }
                    if("Button".equals(cmp.aS())) {
                        onMasterKeyButton(cmp, ev);
                        return;
                    }
                    if("passwbb".equals(cmp.aS())) {
                        onMasterKeyPasswordButton(cmp, ev);
                        return;
                    }
                    if("TextArea".equals(cmp.aS())) {
                        onMasterKeyTextArea(cmp, ev);
                        return;
                    }
                }
                // Component "MultiList" here goes to onNotesMultiList; a(s) handles the same name
                // separately through handleMultiList.
                if(parentName.equals("notes1")) {
                    if("Button".equals(cmp.aS())) {
                        onNotesButton(cmp, ev);
                        return;
                    }
                    if("Button1".equals(cmp.aS())) {
                        onNotesButton1(cmp, ev);
                        return;
                    }
                    if("Button5".equals(cmp.aS())) {
                        onNotesButton5(cmp, ev);
                        return;
                    }
                    if("MultiList".equals(cmp.aS())) {
                        onNotesMultiList(cmp, ev);
                        return;
                    }
                }
                if(parentName.equals("Main")) {
                    if("passwbb".equals(cmp.aS())) {
                        onMainPasswordButton(cmp, ev);
                        return;
                    }
                    if("B1".equals(cmp.aS())) {
                        onMainB1(cmp, ev);
                        return;
                    }
                    if("B2".equals(cmp.aS())) {
                        onMainB2(cmp, ev);
                        return;
                    }
                    if("B3".equals(cmp.aS())) {
                        onMainB3(cmp, ev);
                        return;
                    }
                    if("B4".equals(cmp.aS())) {
                        onMainB4(cmp, ev);
                        return;
                    }
                    if("B5".equals(cmp.aS())) {
                        onMainB5(cmp, ev);
                        return;
                    }
                    if("B6".equals(cmp.aS())) {
                        onMainB6(cmp, ev);
                        return;
                    }
                    if("B7".equals(cmp.aS())) {
                        onMainB7(cmp, ev);
                        return;
                    }
                    if("B8".equals(cmp.aS())) {
                        onMainB8(cmp, ev);
                        return;
                    }
                    if("B9".equals(cmp.aS())) {
                        onMainB9(cmp, ev);
                        return;
                    }
                    if("Bbak".equals(cmp.aS())) {
                        onMainBackButton(cmp, ev);
                        return;
                    }
                    if("B0".equals(cmp.aS())) {
                        onMainB0(cmp, ev);
                        return;
                    }
                    if("Bclrbb".equals(cmp.aS())) {
                        onMainClearButton(cmp, ev);
                        return;
                    }
                }
                if(parentName.equals("Tools")) {
                    if("Button1".equals(cmp.aS())) {
                        onToolsButton1(cmp, ev);
                        return;
                    }
                    if("Button".equals(cmp.aS())) {
                        onToolsButton(cmp, ev);
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Empty per-component hooks, each reached only from a(g_2, ev) for its parent and name pair,
     * receiving the possibly replaced component.
     */
    protected void onAddNoteTextField(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onAddNoteTextArea(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onAddNoteButton2(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onAddNoteDelButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onAddNoteButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB1(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB2(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB3(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB4(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB5(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB6(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB7(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB8(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB9(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyBackButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyB0(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyClearButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyPasswordButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMasterKeyTextArea(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onNotesButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onNotesButton1(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onNotesButton5(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onNotesMultiList(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainPasswordButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB1(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB2(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB3(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB4(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB5(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB6(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB7(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB8(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB9(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainBackButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainB0(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onMainClearButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onToolsButton1(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    protected void onToolsButton(g_2 cmp, com.codename1.i.b.a_2 ev) {
    }
    
    /**
     * Runs onBeforeStart first, pairs type names with classes, settles on a theme, then takes one
     * of two paths that each yield the "Main" result. With forceUserTheme true and userTheme null
     * the theme is loaded from formName; an IOException prints its stack trace and leaves theme
     * null, which selects the second path.
     */
    public h_2 initialize(c userTheme, String formName, boolean forceUserTheme) {
        onBeforeStart();
        // These pairings run before either path below, each binding a name string to a class.
        d.a("Button", com.codename1.i.a_2.class);
        d.a("Form", n.class);
        d.a("MultiList", h.class);
        d.a("Label", r.class);
        d.a("TextArea", ab.class);
        d.a("TextField", ac.class);
        d.a("Container", h_2.class);
        c theme = userTheme;
        if(forceUserTheme) {
            if(userTheme == null) {
                try {
                    // Example: "notes.res" ends with ".res", so c.d loads it and the warning
                    // prints; "notes" goes through c.c.
                    if(formName.endsWith(".res")) {
                        theme = c.d(formName);
                        System.out.println("Warning: you should construct the state machine without the .res extension to allow theme overlays");
                    } else {
                        theme = c.c(formName);
                    }
                } catch(IOException err) {
                    err.printStackTrace();
                }
            }
            // applyTheme runs only under forceUserTheme; a non-null userTheme passed with
            // forceUserTheme false skips it yet still takes the theme path below.
            if(theme != null) {
                applyTheme(theme);
            }
        }
        h_2 resultFrm;
        // Theme path: b(formName), then a(theme), then onThemeLoaded with that same theme, and the
        // result comes from a("Main", null).
        if(theme != null) {
            b(formName);
            a(theme);

            onThemeLoaded(theme);

            resultFrm = a("Main", (f_2) null);
        } else {
            // Without a theme, the result comes from b(formName, "Main") cast to n, and
            // onThemeLoaded receives b() rather than a loaded theme.
            n frm = (n)b(formName, "Main");
            onThemeLoaded(b());
            // The started hooks run before frm.bu() and the shown hooks right after it, so a
            // subclass sees both for this container during initialize.
            d(frm);
            frm.bu();
            e(frm);
            resultFrm = frm;
        }
        return resultFrm;
    }
    
    protected void onThemeLoaded(c theme) {
    }
    
    protected void applyTheme(c userTheme) {
        // Only the first name returned by userTheme.c() is used; a null or empty array changes
        // nothing. Example: names {"Light", "Dark"} pass g("Light") to e.a().a.
        String[] themes = userTheme.c();
        if(themes != null && themes.length > 0) {
            e.a().a(userTheme.g(themes[0]));
        }
    }
    
    /**
     * First call in initialize, before any pairing or theme loading.
     */
    protected void onBeforeStart() {
        
    }

    /**
     * Passes no theme and forceUserTheme true, so initialize loads the theme from resFile itself.
     */
    public NotesStateMachine(String resFile) {
        this(null, resFile, true);
    }
    
    /**
     * initialize, and so every overridable hook it calls, runs inside this constructor, before a
     * subclass's own field initializers and constructor body; the container it returns is not
     * kept.
     */
    public NotesStateMachine(c userTheme, String resFile, boolean forceUserTheme) {
        initialize(userTheme, resFile, forceUserTheme);
    }
}
