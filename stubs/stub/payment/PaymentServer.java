/*
 * Answers form-encoded POSTs to /api on a loopback HTTP server and replies with JSON of the form
 * status plus response or errorMessage, sent with HTTP 200 even for errors; a JSONException or
 * RuntimeException while answering becomes status 9. Each request is handled inside
 * synchronized(this), so the devices map and the nextId counter, which numbers both fund sources
 * and payment ids, are shared by all requests without further locking. A plain request carries an
 * appKey header and a udid form field, and on any command but "initialize" it creates the device
 * and its random symmetric key. An encrypted request finds its device by the udid header, so it
 * gets status 3 until a plain request has created that device. After decryption, the cmd parameter
 * picks the branch that edits the device's fund sources, remembered sources, PIN hash or user
 * details. start() is the only way to build an instance, and it also points both NetworkClient
 * server system properties at this server's url.
 */
package stub.payment;

import com.elnerio.android.lib.card.CardValidator;
import com.elnerio.android.lib.card.NetworkClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the checkout library's payment server (a billing service), on loopback. It answers
 * the fourteen commands the requests send, keeps devices (udid, app key, symmetric key, PIN hash,
 * fund sources), decrypts what the client encrypts with the algorithms of card.Crypto, and answers
 * with the fields each request needs. Every payment is declined (the error answer ResponseParser
 * turns into ApiException) unless a test calls approvePayments(true). Init offers PayPal unless a
 * test calls acceptPayPal(false).
 * start() points NetworkClient's sandbox and production settings at it.
 */
public final class PaymentServer implements HttpHandler {

	/** Parameters that are not user details. */
	private static final List<String> PROTOCOL = Arrays.asList("v", "lang", "cmd", "udid", "deviceSignature",
			"cardNumber", "cvvNumber", "expirationDate", "amount", "currencyCode", "trxGUID", "invoiceNumber",
			"invoiceDetails", "invoiceAdditionalDetails", "pinCode", "fundSourceId", "periodNumber", "period",
			"recurring", "operatorCountry", "operatorName", "rememberUserDetails");

	private static final class Device {
		String appKey;
		String symmetricKey;
		String pinHash;
		boolean rememberDetails;
		final JSONObject userDetails = new JSONObject();
		final List<JSONObject> sources = new ArrayList<JSONObject>();
		final List<JSONObject> remembered = new ArrayList<JSONObject>();
	}

	private final HttpServer http;
	private final Map<String, Device> devices = new HashMap<String, Device>();
	private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean approve;
	private volatile boolean payPalAccepted = true;
	private int nextId = 1;

	private PaymentServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/api", this);
	}

	/** Starts on a free port and sets the client's server settings to its address. */
	public static PaymentServer start() throws IOException {
		PaymentServer server = new PaymentServer();
		server.http.start();
		System.setProperty(NetworkClient.SANDBOX_SERVER, server.url());
		System.setProperty(NetworkClient.PRODUCTION_SERVER, server.url());
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
	}

	public void stop() {
		http.stop(0);
	}

	/** The only way to get a payment approved. */
	public void approvePayments(boolean approve) {
		this.approve = approve;
	}

	/** Whether init offers PayPal; it does unless a test says otherwise. */
	public void acceptPayPal(boolean accepted) {
		this.payPalAccepted = accepted;
	}

	/** The commands received, in order. */
	public List<String> commands() {
		return new ArrayList<String>(commands);
	}

	/** The user details the device's requests have sent so far. */
	public synchronized JSONObject userDetails(String udid) {
		return devices.get(udid).userDetails;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		try {
			synchronized (this) {
				answer = answer(exchange, form(body)).toString();
			}
		} catch (JSONException | RuntimeException e) {
			answer = "{\"status\":9,\"errorMessage\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject answer(HttpExchange exchange, Map<String, List<String>> p) throws JSONException {
		String udid = exchange.getRequestHeaders().getFirst("udid");
		String encryptedAppKey = exchange.getRequestHeaders().getFirst("encryptedAppKey");
		boolean plain = false;
		Device device;
		if (p.containsKey("data") || encryptedAppKey != null) {
			device = devices.get(udid);
			if (device == null) {
				return error(3, "Unknown device");
			}
			try {
				if (p.containsKey("data")) {
					// secure send: every parameter encrypted with the key derived from app key and symmetric key
					p = form(decrypt(first(p, "data"), sha256(device.appKey + ":" + device.symmetricKey)));
				} else if (device.appKey.equals(decrypt(encryptedAppKey, device.symmetricKey))) {
					// card number and app key encrypted with the symmetric key
					p.put("cardNumber", Collections.singletonList(decrypt(first(p, "cardNumber"), device.symmetricKey)));
				} else {
					return error(4, "Invalid app key");
				}
			} catch (Exception e) {
				return error(3, "The request could not be decrypted");
			}
		} else {
			String appKey = exchange.getRequestHeaders().getFirst("appKey");
			if (appKey == null || appKey.isEmpty()) {
				return error(4, "Invalid app key");
			}
			plain = true;
			udid = first(p, "udid");
			device = devices.get(udid);
			if (device == null && !"initialize".equals(first(p, "cmd"))) {
				device = new Device();
				device.appKey = appKey;
				byte[] key = new byte[16];
				new SecureRandom().nextBytes(key);
				device.symmetricKey = Base64.getEncoder().encodeToString(key);
				devices.put(udid, device);
			}
		}
		String cmd = first(p, "cmd");
		commands.add(cmd);
		JSONObject response = new JSONObject();
		if (device != null) {
			keepUserDetails(device, p);
		}
		if (plain && device != null) {
			response.put("symmetricKey", device.symmetricKey);
		}
		JSONObject source = null;
		switch (cmd) {
		case "initialize":
		case "init":
			return init(device, p, response);
		case "addUserAndCreditCardAndSubscription":
			if (first(p, "periodNumber") == null || first(p, "period") == null || first(p, "recurring") == null) {
				return error(7, "Missing subscription period");
			}
		case "addUserAndCreditCardAndPay":
		case "addCreditCardAndPay":
			String number = first(p, "cardNumber");
			source = source("CreditCard").put("lastFourDigits", number.substring(Math.max(0, number.length() - 4)))
					.put("cardType", CardValidator.getCardType(number).name());
			return pay(device, source, response);
		case "addUserAndKlarnaAndPay":
			return pay(device, source("Klarna"), response);
		case "getPaymentStatusForCarrierBilling":
			return pay(device, null, response);
		case "doPay":
			for (JSONObject s : device.sources) {
				if (String.valueOf(s.getInt("fundSourceId")).equals(first(p, "fundSourceId"))) {
					source = s;
				}
			}
			if (source == null) {
				return error(5, "Unknown fund source");
			}
			if (device.pinHash != null && device.remembered.contains(source) && !device.pinHash.equals(first(p, "pinCode"))) {
				return error(2, "Wrong PIN code");
			}
			return pay(device, null, response);
		case "checkPinCode":
			if (device.pinHash == null || !device.pinHash.equals(first(p, "pinCode"))) {
				return error(2, "Wrong PIN code");
			}
			return ok(response);
		case "addPinCodeToDevice":
			device.pinHash = sha256(first(p, "pinCode"));
			remember(device, true);
			return ok(response);
		case "rememberMe":
			remember(device, Boolean.parseBoolean(first(p, "rememberUserDetails")));
			return ok(response);
		case "addUserAndPayPal":
		case "addPayPal":
			source = source("PayPal");
			device.sources.add(source);
			return ok(response.put("fundSourceId", source.getInt("fundSourceId")).put("preapprovalKey", "PA-" + UUID.randomUUID()));
		case "addUserAndQiwiAndGetInvoice":
			source = source("Qiwi");
			device.sources.add(source);
			String referenceId = UUID.randomUUID().toString();
			return ok(response.put("fundSourceId", source.getInt("fundSourceId")).put("referenceId", referenceId)
					.put("qiwiRedirectUrl", url().replace("/api", "/qiwi/external?referenceId=" + referenceId)));
		default:
			return error(6, "Unknown command " + cmd);
		}
	}

	/** Payment methods follow the SIM country sent: Klarna in its countries, Qiwi in Russia and neighbours. */
	private JSONObject init(Device device, Map<String, List<String>> p, JSONObject response) throws JSONException {
		String country = String.valueOf(first(p, "operatorCountry")).toLowerCase();
		JSONObject pointOfSales = new JSONObject().put("isPayPalAccepted", payPalAccepted)
				.put("isKlarnaAccepted", Arrays.asList("de", "at", "nl", "se", "no", "fi", "dk").contains(country))
				.put("isQiwiAccepted", Arrays.asList("ru", "kz", "ua").contains(country));
		String operatorName = first(p, "operatorName");
		if (operatorName != null) {
			pointOfSales.put("carrierBilling", new JSONObject().put("fundSourceId", 1000).put("smsNumber", "5555")
					.put("smsText", "PAY " + operatorName));
		}
		response.put("pointOfSales", pointOfSales).put("isExistingDevice", device != null)
				.put("isPinCodeRequired", device != null && device.pinHash != null);
		if (device != null && !device.remembered.isEmpty()) {
			response.put("fundSources", new JSONArray(device.remembered));
		}
		if (device != null && device.rememberDetails) {
			response.put("userDetails", device.userDetails);
		}
		return ok(response);
	}

	private JSONObject pay(Device device, JSONObject newSource, JSONObject response) throws JSONException {
		if (!approve) {
			return error(1, "Payment declined");
		}
		// a card or Klarna paid with again stays one source
		if (newSource != null && device.sources.stream().noneMatch(s -> identity(s).equals(identity(newSource)))) {
			device.sources.add(newSource);
		}
		return ok(response.put("paymentId", "PAY-" + nextId++).put("paymentToken", UUID.randomUUID().toString()));
	}

	/** Sources added so far become the ones init returns; with the flag, the user details too. */
	private static void remember(Device device, boolean details) {
		for (JSONObject source : device.sources) {
			if (!device.remembered.contains(source)) {
				device.remembered.add(source);
			}
		}
		device.rememberDetails |= details;
	}

	private static void keepUserDetails(Device device, Map<String, List<String>> p) throws JSONException {
		for (Map.Entry<String, List<String>> entry : p.entrySet()) {
			if (!PROTOCOL.contains(entry.getKey())) {
				device.userDetails.put(entry.getKey(), entry.getValue().get(0));
			}
		}
	}

	private static String identity(JSONObject source) {
		return source.optString("fundSourceType") + source.optString("lastFourDigits") + source.optString("cardType");
	}

	private JSONObject source(String type) throws JSONException {
		return new JSONObject().put("fundSourceType", type).put("fundSourceId", nextId++);
	}

	private static JSONObject ok(JSONObject response) throws JSONException {
		return new JSONObject().put("status", 0).put("response", response);
	}

	private static JSONObject error(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("errorMessage", message);
	}

	private static String first(Map<String, List<String>> p, String name) {
		List<String> values = p.get(name);
		return values == null ? null : values.get(0);
	}

	private static Map<String, List<String>> form(String body) {
		Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
				p.computeIfAbsent(name, k -> new ArrayList<String>())
						.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** As card.Crypto.hash: SHA-256 of the UTF-8 text, lower-case hex. */
	private static String sha256(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest(text)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** Reverses card.Crypto.encrypt: Base64 of IV + AES/CBC/PKCS5Padding, key = SHA-256 of the key text. */
	private static String decrypt(String data, String key) throws Exception {
		byte[] input = Base64.getDecoder().decode(data);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest(key), "AES"), new IvParameterSpec(input, 0, 16));
		return new String(cipher.doFinal(input, 16, input.length - 16), StandardCharsets.UTF_8);
	}

	private static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
