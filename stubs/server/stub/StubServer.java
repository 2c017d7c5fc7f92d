// Stands in for the app's backend: the /DJ HTTP API, uploads and served files, the IM service's server side and the socket service.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalmedor.XINSHOW.utils.GZipUtil;
import org.sqlite.JDBC;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, Fn> R = new HashMap<>();
	static final Map<String, byte[]> F = new HashMap<>();
	static Map<String, List<M>> T;
	static HttpServer http;
	static ServerSocket sock;
	static int seq = 10000;

	interface Fn { Object on(P p) throws Exception; }

	static class M extends LinkedHashMap<String, Object> {
		String s(String k) { Object v = get(k); return v == null ? "" : v.toString(); }
		M with(Object... kv) { for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]); return this; }
		M with(Map<String, ?> m) { putAll(m); return this; }
	}

	static class P extends HashMap<String, String> {
		String base, fileName;
		byte[] file;
		String g(String k) { String v = get(k); return v == null ? "" : v; }
		/** "0" means no filter */
		String f(String k) { return g(k).equals("0") ? "" : g(k); }
	}

	// ---- generic store ----
	static M m(Object... kv) { return new M().with(kv); }
	static M ok(Object... kv) { return m("result", "0", "message", "成功").with(kv); }
	static M fail(String msg) { return m("result", "1", "message", msg); }
	static List<M> t(String n) { return T.computeIfAbsent(n, k -> new ArrayList<>()); }
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
	static String yn(boolean b) { return b ? "1" : "0"; }
	static int num(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return 0; } }
	static List<String> csv(String s) { List<String> l = new ArrayList<>(); for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim()); return l; }

	/** rows whose fields equal the given values; an empty value does not filter */
	static List<M> sel(String n, String... kv) {
		List<M> r = new ArrayList<>();
		a: for (M x : t(n)) {
			for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].isEmpty() && !kv[i + 1].equals(x.s(kv[i]))) continue a;
			r.add(x);
		}
		return r;
	}

	static M one(String n, String k, String v) { for (M x : t(n)) if (x.s(k).equals(v)) return x; return null; }

	static M add(String n, String id, Map<String, ?> src) {
		M r = new M();
		r.putAll(src);
		r.remove("sessionId");
		r.put(id, "" + ++seq);
		r.putIfAbsent("createDate", now());
		t(n).add(0, r);
		return r;
	}

	/** a QR image of the row's kind and id, stored as a served file; its path goes in the row's field */
	static void qr(M x, String kind, String id, String field) throws Exception {
		BitMatrix b = new QRCodeWriter().encode(kind + ":" + x.s(id), BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int i = 0; i < b.getWidth(); i++) for (int j = 0; j < b.getHeight(); j++) img.setRGB(i, j, b.get(i, j) ? 0xff000000 : 0xffffffff);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		String path = "/files/qr/" + kind + x.s(id) + ".png";
		F.put(path, o.toByteArray());
		x.put(field, path);
	}

	static boolean del(String n, String k, String v) { return t(n).removeIf(x -> x.s(k).equals(v)); }

	static M page(List<M> l, P p) {
		int s = num(p.g("pageSize")), n = Math.max(1, num(p.g("pageNo")));
		List<M> sub = s <= 0 ? l : l.subList(Math.min(l.size(), (n - 1) * s), Math.min(l.size(), n * s));
		return ok("totalCount", "" + l.size(), "itemCount", "" + sub.size(), "itemList", sub);
	}

	static M json(String s) { M r = G.fromJson(s, M.class); return r == null ? new M() : r; }

	// ---- users, members, groups ----
	static M user(String k) {
		for (M u : t("user")) if (!k.isEmpty() && (k.equals(u.s("userId")) || k.equals(u.s("userAccount")) || k.equals(u.s("userPhone")))) return u;
		return null;
	}

	static String uid(String k) { M u = user(k); return u == null ? "" : u.s("userId"); }

	static String name(String k) { M u = user(k); return u == null ? "" : u.s("userName"); }

	/** copy of r with the public fields of the user named by r[key] */
	static M who(M r, String key) {
		M c = new M();
		c.putAll(r);
		M u = user(r.s(key));
		if (u != null) {
			for (String k : new String[] {"userName", "userPic", "userAccount", "userPhone", "truename", "position", "companyName"}) c.putIfAbsent(k, u.s(k));
			c.putIfAbsent("trueName", u.s("truename"));
		}
		c.remove("userPwd");
		return c;
	}

	static List<M> mem(String kind, String ref) {
		List<M> r = new ArrayList<>();
		for (M x : sel("member", "kind", kind, "ref", ref, "status", "1")) r.add(who(x, "userId").with(kind + "Id", ref, kind + "UserId", x.s("memberId")));
		return r;
	}

	static boolean in(String kind, String ref, String u) { return !uid(u).isEmpty() && !sel("member", "kind", kind, "ref", ref, "userId", uid(u), "status", "1").isEmpty(); }

	static void join(String kind, String ref, String u) {
		if (!uid(u).isEmpty() && !in(kind, ref, u)) add("member", "memberId", m("kind", kind, "ref", ref, "userId", uid(u), "status", "1", "inDate", now(), "addDate", now(), "applyDate", now()));
	}

	static void quit(String kind, String ref, String u) { String id = uid(u); t("member").removeIf(x -> x.s("kind").equals(kind) && x.s("ref").equals(ref) && x.s("userId").equals(id)); }

	static String names(List<M> l) { List<String> r = new ArrayList<>(); for (M x : l) r.add(x.s("userName")); return String.join(",", r); }

	/** an IM group whose members are the members of (kind, ref); a chat group is its own ref */
	static String group(String gid, String kind, String ref, String name, String owner) {
		String g = gid.isEmpty() ? "g" + ++seq : gid;
		t("imgroup").add(m("groupId", g, "groupName", name, "owner", uid(owner), "kind", kind, "ref", ref == null ? g : ref));
		return g;
	}

	static M gjson(M g) {
		List<String> ph = new ArrayList<>();
		for (M x : mem(g.s("kind"), g.s("ref"))) ph.add(x.s("userAccount"));
		M o = user(g.s("owner"));
		return m("groupId", g.s("groupId"), "groupName", g.s("groupName"), "owner", o == null ? "" : o.s("userAccount"), "members", ph);
	}

	static void ungroup(String gid) { M g = one("imgroup", "groupId", gid); if (g != null) { t("imgroup").remove(g); if (g.s("kind").equals("chat")) t("member").removeIf(x -> x.s("kind").equals("chat") && x.s("ref").equals(gid)); } }

	static Object groupUsers(P p, String key, boolean join) {
		M g = one("imgroup", "groupId", p.g("groupCode"));
		if (g == null) return fail("群组不存在");
		for (String a : csv(p.g(key))) if (join) join(g.s("kind"), g.s("ref"), a); else quit(g.s("kind"), g.s("ref"), a);
		return ok();
	}

	static M login(M u, P p) {
		return ok().with(who(u, "userId")).with("userPwd", u.s("userPwd"), "hxusername", u.s("userAccount"), "hxuserpasswd", u.s("userPwd"),
				"hxuseractivated", "1", "dbUrl", p.base + "/db/" + u.s("userId") + ".db");
	}

	static M praiseOf(String node, String type, String u) { M r = null; for (M x : sel("praise", "nodeId", node, "type", type, "userId", u)) r = x; return u.isEmpty() ? null : r; }

	static void news(String owner, String actor, String type, String text, String shareId) {
		if (owner.isEmpty() || owner.equals(actor)) return;
		M a = who(m("userId", actor), "userId");
		add("ponews", "poNewsId", m("userId", owner, "type", type, "commentContent", text, "userCPic", a.s("userPic"), "userName", a.s("userName"), "shareId", shareId, "shareUrl", ""));
	}

	static M circle(M c, String u) {
		String id = c.s("shareCircleId");
		List<M> pr = new ArrayList<>(), cm = new ArrayList<>();
		for (M x : sel("praise", "nodeId", id, "type", "2")) pr.add(who(x, "userId"));
		for (M x : sel("comment", "targetId", id)) cm.add(comment(x));
		return who(c, "userId").with("isPraise", yn(praiseOf(id, "2", u) != null), "praiseTotal", "" + pr.size(), "commentTotal", "" + cm.size(), "praiseList", pr, "commentList", cm);
	}

	/** isShare "1": a feed post linked to the activity or course */
	static void share(P p, String origin, String table, String id, String title, String text) {
		M o = one(table, id, p.g(id));
		if (p.g("isShare").equals("1") && o != null) add("circle", "shareCircleId", m("userId", p.g("userId"), "shareCircleContent", text, "origin", origin, "originId", p.g(id), "originTitle", o.s(title), "attachList", new ArrayList<>()));
	}

	static M comment(M x) {
		return who(x, "userAId").with("userAName", name(x.s("userAId")), "userBName", name(x.s("userBId")));
	}

	static M activity(M a, String u) {
		List<M> ms = mem("activity", a.s("activityId"));
		return who(a, "userId").with("isIn", yn(in("activity", a.s("activityId"), u)), "nowCount", "" + ms.size());
	}

	static M team(M x, String u) { return new M().with(x).with("isIn", yn(in("team", x.s("teamId"), u))); }

	/** isIn: "1" member, "0" applied (pending review), "2" neither */
	static M party(M x, String u) {
		List<M> me = sel("member", "kind", "partyMasses", "ref", x.s("partyMassesId"), "userId", uid(u));
		return new M().with(x).with("isIn", me.isEmpty() || uid(u).isEmpty() ? "2" : me.get(0).s("status"), "studentCount", "" + mem("partyMasses", x.s("partyMassesId")).size());
	}

	static void on(String path, Fn f) { R.put(path, f); }

	static {
		// ---- LoginManager, UserInfoManager ----
		on("/userLogin.do", p -> { M u = user(p.g("userAccount")); return u != null && u.s("userPwd").equals(p.g("userPwd")) ? login(u, p) : fail("账号或密码错误"); });
		on("/userRegist.do", p -> {
			if (p.g("userPhone").isEmpty() || user(p.g("userPhone")) != null) return fail("该手机号已注册");
			M u = add("user", "userId", m("userAccount", p.g("userPhone"), "userPhone", p.g("userPhone"), "userPwd", p.g("userPwd"), "userName", p.g("userPhone"), "truename", "", "userPic", "", "sex", "", "score", "0", "userStatus", "1"));
			qr(u, "user", "userId", "userQr");
			if (one("team", "teamId", p.g("teamId")) != null) join("team", p.g("teamId"), u.s("userId"));
			return login(u, p);
		});
		on("/sendMess.do", p -> ok("code", String.format("%06d", new Random().nextInt(1000000))));
		on("/user/resetPass.do", p -> { M u = user(p.g("mobile")); if (u == null) return fail("用户不存在"); u.put("userPwd", p.g("newPwd")); return ok(); });
		on("/user/changePass.do", p -> {
			M u = user(p.g("userId"));
			if (u == null || !u.s("userPwd").equals(p.g("oldPwd"))) return fail("原密码错误");
			u.put("userPwd", p.g("newPwd"));
			return ok();
		});
		Fn update = p -> { M u = user(p.g("userId")); if (u == null) return fail("用户不存在"); M d = json(p.g("dataInfo")); d.remove("userId"); u.putAll(d); return ok(); };
		on("/user/updateinfo.do", update);
		on("/user/updEnterpriseCard.do", update);
		on("/user/getEnterpriseCard.do", p -> { M u = user(p.g("userId")); return u == null ? fail("用户不存在") : ok().with(who(u, "userId")).with("cardId", u.s("userId"), "status", "1"); });
		on("/user/userInfo.do", p -> { M u = user(p.g("userAccount")); return u == null ? fail("用户不存在") : ok().with(who(u, "userId")); });
		on("/user/searchuser.do", p -> {
			List<M> r = new ArrayList<>();
			for (M u : t("user")) if (!p.g("userAccount").isEmpty() && (u.s("userAccount") + u.s("userName")).contains(p.g("userAccount"))) r.add(who(u, "userId"));
			return page(r, p);
		});
		on("/feedback/addfeedback.do", p -> { add("feedback", "feedbackId", p); return ok(); });
		on("/group/addorupd.do", p -> {
			M r = null;
			for (M x : sel("remark", "userAId", p.g("userAId"), "userBId", uid(p.g("userBId")))) r = x;
			if (r == null) r = add("remark", "remarkId", m("userAId", p.g("userAId"), "userBId", uid(p.g("userBId"))));
			r.put("userRemark", p.g("userRemark"));
			return ok();
		});
		on("/group/addfriend.do", p -> { contact(p.g("userAAccount"), p.g("userBAccount"), true); return ok(); });
		on("/group/delfriend.do", p -> { contact(p.g("userAAccount"), p.g("userBAccount"), false); return ok(); });
		on("/group/getphonelist.do", p -> {
			List<M> r = new ArrayList<>();
			for (String ph : csv(p.g("userPhones"))) {
				M u = user(ph);
				r.add(m("userPhone", ph, "userAccount", u == null ? "" : u.s("userAccount"), "userType", u == null ? "1" : isContact(p.g("userAccount"), ph) ? "3" : "2"));
			}
			return ok("itemList", r);
		});
		on("/group/creategroup.do", p -> {
			String g = group(p.g("groupCode"), "chat", null, p.g("groupName"), p.g("userId"));
			join("chat", g, p.g("userId"));
			for (String a : csv(p.g("userAccounts"))) join("chat", g, a);
			return ok("groupCode", g, "groupId", g);
		});
		on("/group/getgroupusers.do", p -> { M g = one("imgroup", "groupId", p.g("groupCode")); return g == null ? fail("群组不存在") : page(mem(g.s("kind"), g.s("ref")), p); });
		on("/group/delgroup.do", p -> { ungroup(p.g("groupCode")); return ok(); });
		on("/group/delgroupusers.do", p -> groupUsers(p, "userAccounts", false));
		on("/group/addgroupusers.do", p -> groupUsers(p, "userAccounts", true));
		on("/team/inviteHXUser.do", p -> groupUsers(p, "inviteUser", true));
		on("/version/getVersion.do", p -> { M v = t("version").get(0); return ok().with(v).with("andUrl", p.base + v.s("andUrl")); });
		on("/notice/getnotice.do", p -> {
			M n = one("notice", "noticeId", p.g("noticeId"));
			if (n != null && p.g("type").equals("4")) n.put("readnum", "" + (num(n.s("readnum")) + 1));
			return n == null ? fail("通知不存在") : ok().with(who(n, "userId"));
		});
		on("/notice/add.do", p -> { add("notice", "noticeId", p).with("type", "1", "isTop", "0", "readnum", "0", "readFlag", "0", "status", "1", "summary", p.g("content"), "noticeUrl", ""); return ok(); });
		// ---- InformationManager ----
		on("/notice/getlist.do", p -> {
			List<M> r = new ArrayList<>();
			for (M x : sel("notice", "type", p.f("type"), "isTop", p.f("isTop"), "userId", p.f("createBy"), "labelId", p.f("labelId"))) r.add(who(x, "userId"));
			return page(r, p);
		});
		on("/notice/del.do", p -> { del("notice", "noticeId", p.g("noticeId")); return ok(); });
		on("/dict/getlist.do", p -> {
			List<M> r = new ArrayList<>();
			for (M x : sel("dict", "dictType", p.g("dictType"))) r.add(new M().with(x).with("name", x.s("name").startsWith("/") ? p.base + x.s("name") : x.s("name")));
			return ok("itemList", r);
		});
		on("/message/getRemind.do", p -> {
			int n = 0;
			for (M x : sel("message", "readFlag", "0")) if ((x.s("userId").isEmpty() || x.s("userId").equals(p.g("userId"))) && !read(x, p.g("userId"))) n++;
			return ok("messageCount", "" + n);
		});
		on("/user/getScore.do", p -> { M u = user(p.g("userId")); return u == null ? fail("用户不存在") : ok("score", u.s("score")); });
		// ---- comments and praise (UserInfoManager, DiscoverySupplyDemandManager) ----
		on("/comment/addcomment.do", p -> {
			M c = add("comment", "commentId", p);
			M s = one("circle", "shareCircleId", p.g("targetId"));
			if (s != null) news(s.s("userId"), p.g("userAId"), "1", p.g("content"), s.s("shareCircleId"));
			return ok("commentId", c.s("commentId"));
		});
		on("/comment/getlist.do", p -> { List<M> r = new ArrayList<>(); for (M x : sel("comment", "targetId", p.g("targetId"), "type", p.f("type"))) r.add(comment(x)); return page(r, p); });
		on("/comment/del.do", p -> { del("comment", "commentId", p.g("commentId")); del("sdcomment", "supplyDemandCommentId", p.g("commentId")); return ok(); });
		on("/praise/addpraise.do", p -> {
			if (praiseOf(p.g("nodeId"), p.g("type"), p.g("userId")) == null) add("praise", "praiseId", p);
			M s = p.g("type").equals("2") ? one("circle", "shareCircleId", p.g("nodeId")) : null;
			if (s != null) news(s.s("userId"), p.g("userId"), "2", "", s.s("shareCircleId"));
			return ok();
		});
		on("/praise/del.do", p -> { t("praise").remove(praiseOf(p.g("nodeId"), p.g("type"), p.g("userId"))); return ok(); });
		// ---- ActivitsmManager ----
		on("/activity/getlist.do", p -> { List<M> r = new ArrayList<>(); for (M a : t("activity")) if (!p.g("type").equals("1") || a.s("userId").equals(p.g("userId"))) r.add(activity(a, p.g("userId"))); return page(r, p); });
		on("/activity/todetail.do", p -> {
			M a = one("activity", "activityId", p.g("activityId"));
			if (a == null) return fail("活动不存在");
			List<M> ms = mem("activity", a.s("activityId")), mo = sel("moment", "activityId", a.s("activityId"));
			List<String> acc = new ArrayList<>();
			for (M x : ms) acc.add(x.s("userAccount"));
			List<M> mu = new ArrayList<>();
			for (M x : mo) mu.add(who(x, "userId"));
			return ok().with(activity(a, p.g("userId"))).with("dataInfo", "", "userAccounts", String.join(",", acc), "momentsUserNames", names(mu), "momentUserCount", "" + mu.size(),
					"totalCount", "" + ms.size(), "itemCount", "" + ms.size(), "itemList", ms);
		});
		on("/activity/userlist.do", p -> page(mem("activity", p.g("activityId")), p));
		on("/activity/joinactivity.do", p -> {
			if (one("activity", "activityId", p.g("activityId")) == null) return fail("活动不存在");
			join("activity", p.g("activityId"), p.g("userId"));
			return ok();
		});
		on("/activity/upduser.do", p -> { quit("activity", p.g("activityId"), p.g("userId")); return ok(); });
		on("/activity/addMoment.do", p -> { add("moment", "momentId", p); share(p, "2", "activity", "activityId", "activityTitle", p.g("momentsInfo")); return ok(); });
		on("/activity/addorupd.do", p -> {
			M a = add("activity", "activityId", json(p.g("dataInfo")).with("userId", p.g("userId")));
			a.put("groupCode", group("", "activity", a.s("activityId"), a.s("activityTitle"), p.g("userId")));
			join("activity", a.s("activityId"), p.g("userId"));
			return ok("activityId", a.s("activityId"), "groupCode", a.s("groupCode"));
		});
		on("/activity/del.do", p -> {
			M a = one("activity", "activityId", p.g("activityId"));
			if (a == null) return fail("活动不存在");
			t("activity").remove(a);
			ungroup(a.s("groupCode"));
			return ok();
		});
		// ---- tasks (AddTaskManager, ChildTaskManager, SelecteedMemberManager, AddFeedbackManager) ----
		on("/tasks/insert.do", p -> {
			M parent = one("task", "taskId", p.g("parentTaskId"));
			M k = add("task", "taskId", p).with("parentTaskId", parent == null ? "0" : p.g("parentTaskId"), "level", parent == null ? "1" : "" + (num(parent.s("level")) + 1));
			for (String a : csv(p.g("userAccounts"))) join("task", k.s("taskId"), a);
			return ok("taskId", k.s("taskId"));
		});
		on("/tasks/info.do", p -> {
			List<M> r = new ArrayList<>();
			tree(one("task", "taskId", p.g("taskId")), p.g("userId"), r);
			return page(r, p);
		});
		on("/tasks/excutor/list.do", p -> ok("itemList", mem("task", p.g("taskId"))));
		on("/tasks/list.do", p -> {
			List<M> r = new ArrayList<>();
			for (M k : sel("task", "parentTaskId", "0", "userId", p.f("createBy"))) if (k.s("userId").equals(uid(p.g("userId"))) || in("task", k.s("taskId"), p.g("userId"))) r.add(task(k, p.g("userId")));
			return page(r, p);
		});
		on("/tasks/del.do", p -> { t("task").removeIf(k -> k.s("taskId").equals(p.g("taskId")) || k.s("parentTaskId").equals(p.g("taskId"))); return ok(); });
		on("/tasks/track/list.do", p -> { List<M> r = new ArrayList<>(); for (M x : sel("track", "taskId", p.g("taskId"), "userId", p.f("userId"))) r.add(who(x, "userId")); return page(r, p); });
		// ---- VoteManager ----
		on("/vote/getlist.do", p -> {
			List<M> r = new ArrayList<>();
			for (M v : t("vote")) if (p.f("type").isEmpty() || p.g("type").equals("1") == in("vote", v.s("voteId"), p.g("userId"))) r.add(v);
			return page(r, p);
		});
		on("/tasks/track/insert.do", p -> ok("trackId", add("track", "trackId", p).s("trackId")));
		// ---- CourseManager ----
		on("/course/courselist.do", p -> page(sel("course", "isHot", p.f("isHot")), p));
		on("/course/getReviewList.do", p -> { List<M> r = new ArrayList<>(); for (M x : sel("review", "courseId", p.g("courseId"))) r.add(who(x, "userId")); return page(r, p); });
		on("/course/courseDetail.do", p -> {
			M c = one("course", "courseId", p.g("courseId"));
			if (c == null) return fail("课程不存在");
			List<M> au = new ArrayList<>(), ev = new ArrayList<>();
			for (M x : sel("audit", "courseId", c.s("courseId"))) au.add(who(x, "userId"));
			for (M x : sel("review", "courseId", c.s("courseId"))) ev.add(who(x, "userId"));
			String u = p.g("userId");
			return ok().with(c).with("auditUserNames", names(au), "auditUserCount", "" + au.size(), "evalUserNames", names(ev), "evalUserCount", "" + ev.size(),
					"isIn", yn(!sel("audit", "courseId", c.s("courseId"), "userId", u).isEmpty() && !u.isEmpty()),
					"evalFlag", yn(!sel("review", "courseId", c.s("courseId"), "userId", u).isEmpty() && !u.isEmpty()), "review", ev.isEmpty() ? new M() : ev.get(0));
		});
		on("/course/addLeave.do", p -> { add("leave", "leaveId", p); return ok(); });
		on("/course/addAudit.do", p -> { add("audit", "auditId", p); return ok(); });
		on("/course/addReview.do", p -> { add("review", "reviewId", p); share(p, "4", "course", "courseId", "courseTitle", p.g("reviewInfo")); return ok(); });
		on("/video/videolist.do", p -> page(sel("video", "isHot", p.f("isHot"), "isTop", p.f("isTop")), p));
		// ---- DiscoveryMiguReadManager (resultCode 1000 is success) ----
		on("/miguAddUser.do", p -> { M u = user(p.g("uid")); if (u != null) u.put("miguFlag", "1"); return m("resultCode", "1000", "resultInfo", "成功"); });
		on("/miguLoginUrl.do", p -> m("resultCode", "1000", "resultInfo", "成功", "loginUrl", p.base + "/page/read.html?name=" + p.g("name")));
		// ---- DiscoveryPayfeeManager ----
		on("/partymasses/getPartyFeeList.do", p -> page(sel("fee", "userId", p.g("userId")), p));
		on("/partymasses/getPayFeeList.do", p -> page(sel("fee", "userId", p.g("userId")), p));
		on("/partymasses/addPartyFee.do", p -> {
			M u = user(p.g("userId"));
			if (u == null) return fail("用户不存在");
			M f = add("fee", "feeId", m("userId", u.s("userId"), "feeTitle", p.g("feeYear") + "年党费", "userName", u.s("userName"), "userPhone", u.s("userPhone"),
					"feeYear", p.g("feeYear"), "startTime", p.g("startTime"), "endTime", p.g("endTime"), "monthPrice", p.g("totalPrice"), "totalPrice", p.g("totalPrice"), "payFlag", "0", "payType", ""));
			return ok("feeId", f.s("feeId"));
		});
		on("/alipay/saveorder.do", p -> order(p, "1").with("notifyUrl", p.base + "/alipay/notify.do", "productName", "党费", "privateKey", "", "productDescription", "党费缴纳"));
		// WeChat app payment needs a prepay id issued by WeChat and a signature over the request;
		// here prepayid and sign are empty and partnerid is 0, so no real payment could start.
		on("/wechat/saveorder.do", p -> order(p, "2").with("sessionId", p.g("sessionId"), "partnerid", "0", "prepayid", "", "package", "Sign=WXPay", "noncestr", "" + seq, "timestamp", "" + System.currentTimeMillis() / 1000, "sign", ""));
		// ---- DiscoverySupplyDemandManager ----
		on("/supplydemand/list.do", p -> page(sel("sd", "supplyDemandType", p.f("supplyDemandType"), "userId", p.f("userId")), p));
		on("/supplydemand/insert.do", p -> {
			List<String> in = new ArrayList<>();
			for (String i : csv(p.g("industryIds"))) { M x = one("industry", "industryId", i); if (x != null) in.add(x.s("industryName")); }
			add("sd", "supplyDemandId", p).with("industryName", String.join(",", in), "supplyDemandCreateDate", now());
			return ok();
		});
		on("/supplydemand/industry/list.do", p -> page(t("industry"), p));
		on("/supplydemand/info.do", p -> {
			M x = one("sd", "supplyDemandId", p.g("supplyDemandId"));
			if (x == null) return fail("信息不存在");
			List<M> pr = new ArrayList<>(), cm = new ArrayList<>();
			for (M y : sel("praise", "nodeId", x.s("supplyDemandId"), "type", "4")) pr.add(who(y, "userId"));
			for (M y : sel("sdcomment", "supplyDemandId", x.s("supplyDemandId"))) {
				cm.add(new M().with(y).with("supplyDemandCommentFromUserName", name(y.s("supplyDemandCommentFromUserId")), "supplyDemandCommentToUserName", name(y.s("supplyDemandCommentToUserId"))));
			}
			M r = ok().with(who(x, "userId"));
			return r.with("createUserName", r.s("userName"), "positionName", r.s("position"), "isPraise", yn(praiseOf(x.s("supplyDemandId"), "4", p.g("userId")) != null), "praiseList", pr, "commentList", cm);
		});
		on("/supplydemand/comment/insert.do", p -> ok("supplyDemandCommentId", add("sdcomment", "supplyDemandCommentId", p).s("supplyDemandCommentId")));
		on("/supplydemand/del.do", p -> { for (String i : csv(p.g("supplyDemandIds"))) del("sd", "supplyDemandId", i); return ok(); });
		// ---- GroupManager, FindManager (teams) ----
		on("/team/uteamlist.do", p -> { List<M> r = new ArrayList<>(); for (M x : t("team")) if (in("team", x.s("teamId"), p.g("userId"))) r.add(team(x, p.g("userId"))); return page(r, p); });
		on("/team/getlist.do", p -> { List<M> r = new ArrayList<>(); for (M x : t("team")) if (x.s("teamName").contains(p.g("searchKey"))) r.add(team(x, p.g("userId"))); return page(r, p); });
		on("/team/todetail.do", p -> {
			M x = one("team", "teamId", p.g("teamId"));
			if (x == null) return fail("群组不存在");
			List<M> ms = mem("team", x.s("teamId"));
			return ok().with(team(x, p.g("userId"))).with("totalCount", "" + ms.size(), "itemCount", "" + ms.size(), "itemList", ms);
		});
		on("/team/teamuserlist.do", p -> page(mem("team", p.g("teamId")), p));
		on("/team/jointeam.do", p -> { if (one("team", "teamId", p.g("teamId")) == null) return fail("群组不存在"); join("team", p.g("teamId"), p.g("userId")); return ok(); });
		on("/team/exitteam.do", p -> { quit("team", p.g("teamId"), p.g("userId")); return ok(); });
		on("/team/del.do", p -> {
			M x = one("team", "teamId", p.g("teamId"));
			if (x == null) return fail("群组不存在");
			t("team").remove(x);
			ungroup(x.s("teamCode"));
			return ok();
		});
		on("/team/addorupd.do", p -> {
			M x = one("team", "teamId", p.g("teamId"));
			M d = m("teamName", p.g("teamName"), "authorityId", p.g("authorityId"), "maxCount", p.g("maxCount"), "teamPic", p.g("teamPic"), "teamSign", p.g("teamSign"));
			if (x == null) {
				x = add("team", "teamId", d.with("userId", p.g("userId")));
				qr(x, "team", "teamId", "teamQr");
				x.put("teamCode", group("", "team", x.s("teamId"), p.g("teamName"), p.g("userId")));
				join("team", x.s("teamId"), p.g("userId"));
			} else x.putAll(d);
			for (String a : csv(p.g("userAccounts"))) join("team", x.s("teamId"), a);
			return ok("teamId", x.s("teamId"), "groupCode", x.s("teamCode"));
		});
		// ---- PartyManager ----
		on("/partymasses/getlist.do", p -> { List<M> r = new ArrayList<>(); for (M x : sel("party", "partyMassesType", p.f("partyMassesType"))) r.add(party(x, p.g("userId"))); return page(r, p); });
		on("/partymasses/getpartymasses.do", p -> {
			M x = one("party", "partyMassesId", p.g("partyMassesId"));
			if (x == null) return fail("支部不存在");
			List<M> ms = mem("partyMasses", x.s("partyMassesId"));
			return ok().with(party(x, p.g("userId"))).with("totalCount", "" + ms.size(), "itemCount", "" + ms.size(), "itemList", ms);
		});
		on("/partymasses/getuserlist.do", p -> page(mem("partyMasses", p.g("partyMassesId")), p));
		on("/partymasses/joinpartymasses.do", p -> {
			if (one("party", "partyMassesId", p.g("partyMassesId")) == null) return fail("支部不存在");
			if (!uid(p.g("userId")).isEmpty() && sel("member", "kind", "partyMasses", "ref", p.g("partyMassesId"), "userId", uid(p.g("userId"))).isEmpty()) add("member", "memberId", m("kind", "partyMasses", "ref", p.g("partyMassesId"), "userId", uid(p.g("userId")), "status", "0"));
			return ok();
		});
		on("/partymasses/exitpartymasses.do", p -> { quit("partyMasses", p.g("partyMassesId"), p.g("userId")); return ok(); });
		// ---- MessageManager ----
		on("/message/getlist.do", p -> {
			List<M> r = new ArrayList<>();
			for (M x : sel("message", "relationType", p.f("relationType"))) if (x.s("userId").isEmpty() || x.s("userId").equals(p.g("userId"))) r.add(x);
			M pg = page(r, p);
			for (Object x : (List<?>) pg.get("itemList")) if (!read((M) x, p.g("userId"))) t("read").add(m("messageId", ((M) x).s("messageId"), "userId", p.g("userId")));
			return pg;
		});
		// ---- ShareCircleManager ----
		on("/sharecircle/getlist.do", p -> { List<M> r = new ArrayList<>(); for (M x : sel("circle", "userId", p.f("createBy"))) r.add(circle(x, p.g("userId"))); return page(r, p); });
		on("/sharecircle/todetail.do", p -> { M x = one("circle", "shareCircleId", p.g("shareCircleId")); return x == null ? fail("动态不存在") : ok().with(circle(x, p.g("userId"))); });
		on("/sharecircle/addorupd.do", p -> {
			M x = add("circle", "shareCircleId", p);
			x.put("attachList", json(x.s("attachments")).getOrDefault("attachList", new ArrayList<>()));
			x.remove("attachments");
			return ok("shareCircleId", x.s("shareCircleId"));
		});
		on("/sharecircle/del.do", p -> { del("circle", "shareCircleId", p.g("shareCircleId")); return ok(); });
		on("/ponews/getlist.do", p -> page(sel("ponews", "userId", p.g("userId")), p));
		on("/ponews/getRemind.do", p -> ok("poNewsCount", "" + sel("ponews", "userId", p.g("userId")).size()));
		on("/ponews/del.do", p -> {
			if (!p.f("poNewsId").isEmpty()) del("ponews", "poNewsId", p.g("poNewsId"));
			else t("ponews").removeIf(x -> x.s("userId").equals(p.g("userId")));
			return ok();
		});
		// ---- FileManager ----
		on("/uploadFile.do", p -> {
			if (p.file == null) return fail("没有文件");
			String path = "/upload/" + ++seq + "_" + p.fileName.replaceAll("[^A-Za-z0-9._-]", "");
			F.put(path, p.file);
			return ok("path", path);
		});
		// ---- IM service (IM_CONTRACT.md) ----
		on("/im/login", p -> { M u = user(p.g("user")); return u != null && u.s("userPwd").equals(p.g("password")) ? ok() : fail("用户名或密码错误"); });
		on("/im/contacts", p -> { List<String> r = new ArrayList<>(); for (M x : sel("contact", "a", p.g("user"))) r.add(x.s("b")); return ok("list", r); });
		on("/im/contact/add", p -> {
			if (user(p.g("to")) == null) return fail("用户不存在");
			if (sel("invite", "from", p.g("user"), "to", p.g("to")).isEmpty()) t("invite").add(m("from", p.g("user"), "to", p.g("to"), "reason", p.g("reason")));
			return ok();
		});
		on("/im/invitations", p -> { List<M> r = new ArrayList<>(); for (M x : sel("invite", "to", p.g("user"))) r.add(m("from", x.s("from"), "reason", x.s("reason"))); return ok("list", r); });
		on("/im/contact/accept", p -> { contact(p.g("user"), p.g("from"), true); return ok(); });
		on("/im/contact/decline", p -> { t("invite").removeAll(sel("invite", "from", p.g("from"), "to", p.g("user"))); return ok(); });
		on("/im/contact/delete", p -> { contact(p.g("user"), p.g("to"), false); return ok(); });
		on("/im/groups", p -> { List<M> r = new ArrayList<>(); for (M g : t("imgroup")) if (in(g.s("kind"), g.s("ref"), p.g("user"))) r.add(gjson(g)); return ok("list", r); });
		on("/im/group", p -> { M g = one("imgroup", "groupId", p.g("groupId")); return g == null ? fail("群组不存在") : ok("group", gjson(g)); });
		on("/im/group/leave", p -> { M g = one("imgroup", "groupId", p.g("groupId")); if (g == null) return fail("群组不存在"); quit(g.s("kind"), g.s("ref"), p.g("user")); return ok(); });
		on("/im/group/remove", p -> {
			M g = owned(p);
			if (g == null) return fail("只有群主可以移除成员");
			quit(g.s("kind"), g.s("ref"), p.g("member"));
			return ok();
		});
		on("/im/group/destroy", p -> { if (one("imgroup", "groupId", p.g("groupId")) == null) return ok(); M g = owned(p); if (g == null) return fail("只有群主可以解散群组"); ungroup(g.s("groupId")); return ok(); });
		on("/im/message/send", p -> {
			long time = System.currentTimeMillis();
			t("msg").add(m("from", p.g("from"), "to", p.g("to"), "text", p.g("text"), "time", time, "chatType", p.g("chatType").isEmpty() ? "1" : p.g("chatType")));
			return ok("time", time);
		});
		on("/im/messages", p -> {
			List<M> r = new ArrayList<>();
			for (M x : t("msg")) if (x.s("chatType").equals(p.g("chatType")) && peer(x, p.g("user")).equals(p.g("peer")) && mine(x, p.g("user"))) r.add(x);
			return ok("list", r);
		});
		on("/im/conversations", p -> {
			Map<String, M> last = new LinkedHashMap<>();
			for (M x : t("msg")) if (mine(x, p.g("user"))) { last.remove(x.s("chatType") + peer(x, p.g("user"))); last.put(x.s("chatType") + peer(x, p.g("user")), m("peer", peer(x, p.g("user")), "chatType", x.s("chatType"), "text", x.s("text"), "time", x.get("time"))); }
			List<M> r = new ArrayList<>(last.values());
			Collections.reverse(r);
			return ok("list", r);
		});
	}

	static M order(P p, String payType) {
		M f = one("fee", "feeId", p.g("feeId"));
		if (f != null) f.put("payType", payType);
		return f == null ? fail("缴费记录不存在") : ok("orderId", "" + ++seq, "orderType", p.g("orderType"), "orderCode", "DJ" + seq, "totalPrice", f.s("totalPrice"));
	}

	/** whether user u has listed message x */
	static boolean read(M x, String u) { return !sel("read", "messageId", x.s("messageId"), "userId", u).isEmpty(); }

	static M task(M k, String u) {
		return who(k, "userId").with("userCount", "" + mem("task", k.s("taskId")).size(), "isBelong", in("task", k.s("taskId"), u) ? "2" : "1");
	}

	/** the task, then its sub-tasks, depth first */
	static void tree(M k, String u, List<M> r) {
		if (k == null) return;
		r.add(task(k, u));
		for (M c : sel("task", "parentTaskId", k.s("taskId"))) tree(c, u, r);
	}

	static boolean isContact(String a, String b) { M ua = user(a), ub = user(b); return ua != null && ub != null && !sel("contact", "a", ua.s("userAccount"), "b", ub.s("userAccount")).isEmpty(); }

	/** a and b (ids, accounts or phones) become or stop being contacts; pending invitations between them go */
	static void contact(String a, String b, boolean add) {
		M ua = user(a), ub = user(b);
		if (ua == null || ub == null) return;
		String x = ua.s("userAccount"), y = ub.s("userAccount");
		t("invite").removeIf(i -> i.s("from").equals(x) && i.s("to").equals(y) || i.s("from").equals(y) && i.s("to").equals(x));
		t("contact").removeIf(c -> c.s("a").equals(x) && c.s("b").equals(y) || c.s("a").equals(y) && c.s("b").equals(x));
		if (add) t("contact").addAll(Arrays.asList(m("a", x, "b", y), m("a", y, "b", x)));
	}

	static M owned(P p) { M g = one("imgroup", "groupId", p.g("groupId")); return g != null && g.s("owner").equals(uid(p.g("user"))) ? g : null; }

	static boolean mine(M x, String u) { return x.s("chatType").equals("2") ? inGroup(x.s("to"), u) : x.s("from").equals(u) || x.s("to").equals(u); }

	static boolean inGroup(String gid, String u) { M g = one("imgroup", "groupId", gid); return g != null && in(g.s("kind"), g.s("ref"), u); }

	static String peer(M x, String u) { return x.s("chatType").equals("2") || !x.s("to").equals(u) ? x.s("to") : x.s("from"); }

	// ---- HTTP ----
	static void handle(HttpExchange x) throws IOException {
		String type = "application/json;charset=UTF-8";
		int code = 200;
		byte[] out;
		try {
			String path = x.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/DJ", "");
			P p = new P();
			p.base = "http://" + x.getRequestHeaders().getFirst("Host") + "/DJ";
			form(p, x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) multipart(p, body, ct);
			else if (!ct.contains("octet-stream")) form(p, new String(body, UTF_8));
			Fn f = R.get(path);
			Object r;
			synchronized (StubServer.class) {
				r = f != null ? f.on(p) : path.matches("/db/\\w+\\.db") ? remarkDb(path.substring(4, path.length() - 3)) : F.get(path);
			}
			if (r instanceof byte[]) {
				out = (byte[]) r;
				type = path.endsWith(".html") || path.endsWith(".do") ? "text/html;charset=UTF-8" : "application/octet-stream";
			} else {
				if (r == null) { code = 404; r = fail("没有这个路径: " + path); }
				out = G.toJson(r).getBytes(UTF_8);
			}
		} catch (Exception e) {
			out = G.toJson(fail(String.valueOf(e))).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static void form(P p, String s) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	static void multipart(P p, byte[] body, String ct) {
		String b = "--" + ct.replaceFirst(".*boundary=\"?([^\";]*).*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher mt = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(h < 0 ? "" : part.substring(0, h));
			if (!mt.find()) continue;
			byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
			if (mt.group(3) != null) { p.file = v; p.fileName = mt.group(3); } else p.put(mt.group(1), new String(v, UTF_8));
		}
	}

	/** the user's remark database as DBManager reads it: contacts with their remarks, and the members of the user's groups; opened through the driver class, which DriverManager misses in a second Robolectric sandbox */
	static byte[] remarkDb(String u) throws Exception {
		Path f = Files.createTempFile("remark", ".db");
		Files.delete(f);
		try (Connection c = new JDBC().connect("jdbc:sqlite:" + f, new Properties())) {
			c.createStatement().execute("CREATE TABLE remarkData(user_account TEXT, user_name TEXT, user_remark TEXT, group_id TEXT, image TEXT)");
			PreparedStatement s = c.prepareStatement("INSERT INTO remarkData(user_account, user_name, user_remark, group_id, image) VALUES(?,?,?,?,?)");
			Map<String, String[]> rows = new LinkedHashMap<>();
			M me = user(u);
			if (me != null && !uid(u).isEmpty()) {
				for (M x : sel("contact", "a", me.s("userAccount"))) rows.put(x.s("b"), new String[] {x.s("b"), null, null});
				for (M r : sel("remark", "userAId", uid(u))) { M b = user(r.s("userBId")); if (b != null) rows.put(b.s("userAccount"), new String[] {b.s("userAccount"), r.s("userRemark"), null}); }
				for (M g : t("imgroup")) if (in(g.s("kind"), g.s("ref"), u)) for (M x : mem(g.s("kind"), g.s("ref"))) rows.put(x.s("userAccount") + "/" + g.s("groupId"), new String[] {x.s("userAccount"), null, g.s("groupId")});
			}
			for (String[] r : rows.values()) {
				M b = user(r[0]);
				if (b == null) continue;
				s.setString(1, b.s("userAccount"));
				s.setString(2, b.s("userName"));
				s.setString(3, r[1]);
				s.setString(4, r[2]);
				s.setString(5, b.s("userPic"));
				s.executeUpdate();
			}
		}
		byte[] b = Files.readAllBytes(f);
		Files.delete(f);
		return b;
	}

	// ---- socket service (IMSocketClient's 16-byte header package) ----
	public static int startSocket(int port) throws IOException {
		sock = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!sock.isClosed()) try { Socket s = sock.accept(); new Thread(() -> serve(s)).start(); } catch (IOException e) { return; }
		});
		t.setDaemon(true);
		t.start();
		return sock.getLocalPort();
	}

	static void serve(Socket s) {
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] h = new byte[16];
				in.readFully(h);
				int n = h[2] & 0xff | (h[3] & 0xff) << 8 | (h[4] & 0xff) << 16 | (h[5] & 0xff) << 24;
				byte[] d = new byte[n];
				in.readFully(d);
				String body;
				if ((h[15] & 0x10) != 0) body = new String(GZipUtil.inflater(d, 0, n), UTF_8);
				else body = new String(d, UTF_8);
				M q = json(body), r;
				String c = q.s("command");
				M u;
				synchronized (StubServer.class) { u = user(q.s("phone")); }
				if (!c.equals("UserLogin")) r = m("command", c, "result", "1", "message", "不支持的命令: " + c);
				else if (u == null || !u.s("userPwd").equals(q.s("password"))) r = m("command", c, "result", "1", "message", "UserLogin: 账号或密码错误");
				else r = m("command", c, "result", "0", "message", "登录成功", "userId", u.s("userId"), "userName", u.s("userName"));
				byte[] rb = G.toJson(r).getBytes(UTF_8), head = new byte[16];
				head[0] = 1;
				for (int i = 0; i < 4; i++) head[2 + i] = (byte) (rb.length >>> 8 * i);
				out.write(head);
				out.write(rb);
				out.flush();
			}
		} catch (Exception e) {
			// connection closed
		}
	}

	/** Back to the seed: what earlier calls created is gone. */
	public static synchronized void reset() throws Exception {
		T = G.fromJson(Files.readString(Paths.get("stubs/server/seed.json")), new TypeToken<Map<String, List<M>>>() {}.getType());
		F.clear();
		for (M pg : t("page")) F.put(pg.s("path"), pg.containsKey("base64") ? java.util.Base64.getDecoder().decode(pg.s("base64")) : pg.s("html").getBytes(UTF_8));
		for (M u : t("user")) qr(u, "user", "userId", "userQr");
		for (M x : t("team")) qr(x, "team", "teamId", "teamQr");
		for (M x : t("party")) qr(x, "party", "partyMassesId", "partyQr");
	}

	public static int start(int port) throws Exception {
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", StubServer::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return http.getAddress().getPort();
	}

	public static void stop() {
		if (http != null) http.stop(0);
		try { if (sock != null) sock.close(); } catch (IOException e) { /* already closed */ }
	}

	public static void main(String[] a) throws Exception {
		int p = start(a.length > 0 ? Integer.parseInt(a[0]) : 8081), s = startSocket(a.length > 1 ? Integer.parseInt(a[1]) : 7007);
		System.out.println("xinshow.domain=http://127.0.0.1:" + p + "/DJ xinshow.ip=127.0.0.1:" + s);
		Thread.currentThread().join();
	}
}
