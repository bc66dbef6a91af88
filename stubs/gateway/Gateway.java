/*
 * Stand-in for the recharge gateway that the app calls over HTTP at mobile-gateway.example,
 * recharge.example and mobile-api.example (stubs/hosts points the three at 127.0.0.1). It listens
 * on 127.0.0.1:80 and keeps one in-memory state for all three: the accounts seeded from
 * stubs/gateway/accounts.txt, their recharges, payments, complaints and device registrations.
 * Every answer is worked out from that state. Run alone: java stubs/gateway/Gateway.java
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Gateway {
	static final DateTimeFormatter RECHARGE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US);
	static final DateTimeFormatter PAYMENT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter REPORT_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

	static class Account {
		String username, password, mobile;
		double balance;
	}

	static class Entry {
		int id;
		Account account;
		String number, company, remark, type, status;
		double amount, oldBal, newBal;
		LocalDateTime at = LocalDateTime.now();

		String transId() {
			return "TX" + (1000 + id);
		}
	}

	final Map<String, Account> accounts = new LinkedHashMap<>();
	final List<Entry> recharges = new ArrayList<>();
	final List<Entry> payments = new ArrayList<>();
	final List<String> complaints = new ArrayList<>();
	final List<String> registrations = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "stubs/gateway/accounts.txt");
		System.out.println("Gateway stand-in listening on 127.0.0.1:80");
	}

	public static HttpServer start(String accountsFile) throws IOException {
		Gateway gateway = new Gateway();
		for (String line : Files.readAllLines(Paths.get(accountsFile))) {
			String[] f = line.split(",");
			if (line.startsWith("#") || f.length < 4) continue;
			Account a = new Account();
			a.username = f[0].trim();
			a.password = f[1].trim();
			a.mobile = f[2].trim();
			a.balance = Double.parseDouble(f[3].trim());
			gateway.accounts.put(a.username, a);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/mobile_api/", gateway::handle);
		server.start();
		return server;
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String answer;
		synchronized (this) {
			answer = answer(exchange.getRequestURI().getPath().substring("/mobile_api/".length()), q);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/xml" : "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	String answer(String request, Map<String, String> q) {
		if (request.equals("register")) {
			registrations.add(q.get("name") + "," + q.get("mobile") + "," + q.get("emailid"));
			return "true";
		}
		Account a = accounts.get(q.get("username"));
		boolean known = a != null && a.password.equals(q.get("pwd"));
		switch (request) {
		case "authentication":
			return String.valueOf(known);
		case "gettransaction":
		case "getSearchTransaction":
			return rechargeList(known ? a : null, q.get("number"), q.get("transid"));
		case "getcrdr_note_report":
			return paymentList(known ? a : null, q.get("TransType"), q.get("fromdate"), q.get("todate"));
		}
		if (!known) return "false";
		switch (request) {
		case "balance":
			return money(a.balance);
		case "api":
			return recharge(a, q.get("operatorcode"), q.get("number"), q.get("amount"));
		case "creditTransfer":
			return transfer(a, q.get("amount"), q.get("usernamecr"));
		case "complaint":
			complaints.add(q.get("transid") + ": " + q.get("complaint"));
			return "Complaint " + complaints.size() + " registered for transaction " + q.get("transid");
		case "changepassword":
			a.password = q.get("newpwd");
			return "true";
		default:
			return "Unknown request " + request;
		}
	}

	String recharge(Account a, String operator, String number, String amountText) {
		double amount = amount(amountText);
		if (amount <= 0) return "Invalid amount " + amountText;
		Entry r = entry(recharges, a, amount, amount <= a.balance ? -amount : 0);
		r.number = number;
		r.company = operator;
		r.status = amount <= a.balance ? "Success" : "Failure";
		a.balance = r.newBal;
		return "Recharge ID " + r.id + " (Trans ID " + r.transId() + "): Rs. " + money(amount) + " to " + number
				+ " is " + r.status + ". Balance " + money(a.balance);
	}

	String transfer(Account from, String amountText, String mobile) {
		double amount = amount(amountText);
		Account to = null;
		for (Account each : accounts.values()) {
			if (each.mobile.equals(mobile)) to = each;
		}
		if (to == null) return "Transfer refused: no account has mobile " + mobile;
		if (amount <= 0) return "Transfer refused: invalid amount " + amountText;
		if (amount > from.balance) return "Transfer refused: insufficient balance " + money(from.balance);
		Entry dr = entry(payments, from, amount, -amount);
		dr.type = "DR";
		dr.remark = "Transfer to " + to.mobile;
		from.balance = dr.newBal;
		Entry cr = entry(payments, to, amount, amount);
		cr.type = "CR";
		cr.remark = "Transfer from " + from.mobile;
		to.balance = cr.newBal;
		return "Rs. " + money(amount) + " transferred to " + mobile + ". Your balance is " + money(from.balance);
	}

	static Entry entry(List<Entry> list, Account a, double amount, double change) {
		Entry e = new Entry();
		e.id = list.size() + 1;
		e.account = a;
		e.amount = amount;
		e.oldBal = a.balance;
		e.newBal = a.balance + change;
		e.status = "Success";
		list.add(e);
		return e;
	}

	String rechargeList(Account a, String number, String transid) {
		StringBuilder xml = new StringBuilder("<Recharges>");
		for (Entry r : recharges) {
			if (r.account != a || number != null && !number.equals(r.number)) continue;
			if (transid != null && !transid.isEmpty() && !transid.equals(r.transId())) continue;
			xml.append("<Recharge>").append(element("Number", r.number)).append(element("RechargeId", "" + r.id))
					.append(element("TransID", r.transId())).append(element("Amount", money(r.amount)))
					.append(element("OldBal", money(r.oldBal))).append(element("NewBal", money(r.newBal)))
					.append(element("RechargeDate", RECHARGE_DATE.format(r.at))).append(element("Company", r.company))
					.append(element("Status", r.status)).append("</Recharge>");
		}
		return xml.append("</Recharges>").toString();
	}

	String paymentList(Account a, String type, String from, String to) {
		StringBuilder xml = new StringBuilder("<Payments>");
		for (Entry p : payments) {
			LocalDate day = p.at.toLocalDate();
			if (p.account != a || !p.type.equals(type) || day.isBefore(day(from, day)) || day.isAfter(day(to, day))) continue;
			xml.append("<Payment>").append(element("PaymentId", "" + p.id)).append(element("Amount", money(p.amount)))
					.append(element("OldBal", money(p.oldBal))).append(element("NewBal", money(p.newBal)))
					.append(element("PaymentDate", PAYMENT_DATE.format(p.at))).append(element("Remark", p.remark))
					.append(element("Status", p.status)).append("</Payment>");
		}
		return xml.append("</Payments>").toString();
	}

	// A report bound in yyyy/MM/dd; one left empty or unreadable does not bound the report.
	static LocalDate day(String text, LocalDate unbounded) {
		try {
			return LocalDate.parse(text, REPORT_DAY);
		} catch (RuntimeException e) {
			return unbounded;
		}
	}

	static double amount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	static String element(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}
}
