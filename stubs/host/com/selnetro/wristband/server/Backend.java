/*
 * Replacement for the wristband app's server, which can't be had, written from the client's
 * contract (its presenters, reply models and the screens that read the replies). Everything is kept
 * in memory: accounts, check codes, tokens, readings, bindings, feedback, push registration ids and
 * the offered version.
 */
package com.selnetro.wristband.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * The stored state and one method per endpoint. Callers hold the lock on this object.
 */
final class Backend {
    static final int PATIENT = 1;
    static final int RELATION = 2;
    static final int DOCTOR = 3;

    /** Endpoints called before sign-in, or (the version check) whose reply needs no account. */
    private static final Set<String> OPEN = Set.of("getCheckCode", "register", "registerByEmail",
            "login", "loginByEmail", "forgetPassword", "forgetPasswordByEmail", "getUpdateVersion");
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final String DEFAULT_SEX = "1";
    private static final String DEFAULT_BIRTHDAY = "1980-01-01";
    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");
    private static final Comparator<Reading> NEWEST_FIRST =
            Comparator.comparing((Reading r) -> r.measureTime).thenComparingInt(r -> r.id).reversed();
    private static final Gson GSON = new Gson();

    /** A user; the fields Gson writes are the app's UserResult.User, without the token. */
    static final class Account {
        String id;
        String mobile;
        String portrait;
        String name;
        String sex;
        String birthday;
        String height;
        String weight;
        String blood;
        int identity;
        String email;
        transient String password;
        transient String registrationId;
        transient String wristbandId;
    }

    /** A reading; the fields Gson reads and writes are the app's PressureBean. */
    static final class Reading {
        int id;
        String measureTime;
        int systolic;
        int diastolic;
        int pulse;
        transient String userId;

        boolean sameAs(Reading o) {
            return measureTime.equals(o.measureTime) && systolic == o.systolic
                    && diastolic == o.diastolic && pulse == o.pulse;
        }
    }

    /** A patient's binding to a guardian (identity 2) or a doctor (identity 3). */
    record Binding(String patientId, String otherId, int identity) {
    }

    record CheckCode(String code, long expires) {
    }

    record Feedback(String userId, String content) {
    }

    record Version(String versionName, int versionCode, String content, String required,
                   String fileName, byte[] file) {
    }

    /** One request: its form fields, token, language and caller (found from the token). */
    static final class Call {
        final Map<String, String> params;
        final String token;
        final boolean zh;
        final String host;
        final int versionCode;
        Account caller;

        Call(Map<String, String> params, String token, boolean zh, String host, int versionCode) {
            this.params = params;
            this.token = token;
            this.zh = zh;
            this.host = host;
            this.versionCode = versionCode;
        }

        /** A missing, blank or literal "null" field counts as not given. */
        String param(String key) {
            String value = params.get(key);
            return value == null || value.trim().isEmpty() || value.equals("null") ? null : value;
        }

        String required(String key, Msg missing) {
            String value = param(key);
            if (value == null) throw new Fail(missing);
            return value;
        }

        int number(String key, int fallback) {
            String value = param(key);
            if (value == null) return fallback;
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail(Msg.BAD_DATA);
            }
        }

        String day(String key) {
            String value = param(key);
            if (value != null && !DAY.matcher(value).matches()) throw new Fail(Msg.BAD_DATA);
            return value;
        }

        Reply ok(Msg msg, Object data, Object... args) {
            return new Reply(200, msg.text(zh, args), data);
        }
    }

    record Reply(int msgCode, String msg, Object data) {
    }

    /** A refused request: its reply is msgCode 400 with the text. */
    static final class Fail extends RuntimeException {
        final Msg msg;

        Fail(Msg msg) {
            super(msg.name());
            this.msg = msg;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, CheckCode> codes = new HashMap<>();
    private final List<Reading> readings = new ArrayList<>();
    private final List<Binding> bindings = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final List<WristbandServer.Push> pushes = new ArrayList<>();
    private final Random random = new Random();
    private Version version;
    private int nextAccountId = 1;
    private int nextReadingId = 1;

    /** The endpoints by name. */
    private final Map<String, Function<Call, Reply>> endpoints = Map.ofEntries(
            Map.entry("getCheckCode", this::getCheckCode),
            Map.entry("register", this::register),
            Map.entry("registerByEmail", this::registerByEmail),
            Map.entry("login", c -> login(c, byMobile(c.required("mobile", Msg.MOBILE_EMPTY)))),
            Map.entry("loginByEmail", c -> login(c, byEmail(c.required("email", Msg.EMAIL_EMPTY)))),
            Map.entry("forgetPassword", this::forgetPassword),
            Map.entry("forgetPasswordByEmail", this::forgetPasswordByEmail),
            Map.entry("changePassword", this::changePassword),
            Map.entry("submitPushInfo", this::submitPushInfo),
            Map.entry("submitWristbandInfo", this::submitWristbandInfo),
            Map.entry("bindRelation", c -> bind(c, RELATION)),
            Map.entry("bindDoctor", c -> bind(c, DOCTOR)),
            Map.entry("unbindRelation", c -> unbind(c, c.caller.id, c.param("relationId"), RELATION)),
            Map.entry("unbindDoctor", c -> unbind(c, c.caller.id, c.param("doctorId"), DOCTOR)),
            Map.entry("unbindPatient", c -> unbind(c, c.param("patientId"), c.caller.id, DOCTOR)),
            Map.entry("getBindRelations", c -> c.ok(Msg.OK, page(c, "relations", bound(c.caller.id, RELATION)))),
            Map.entry("getBindDoctors", c -> c.ok(Msg.OK, page(c, "doctors", bound(c.caller.id, DOCTOR)))),
            Map.entry("getPatientsByRelation", c -> c.ok(Msg.OK, page(c, "patients", patients(c.caller.id, RELATION, null)))),
            Map.entry("getPatientsByDoctor", c -> c.ok(Msg.OK, page(c, "patients", patients(c.caller.id, DOCTOR, c.param("name"))))),
            Map.entry("getPatients", c -> c.ok(Msg.OK, page(c, "patients", patients(c.caller.id, c.caller.identity, c.param("name"))))),
            Map.entry("submitPressure", this::submitPressure),
            Map.entry("getPressures", this::getPressures),
            Map.entry("deletePressure", this::deletePressure),
            Map.entry("getUserInfo", c -> c.ok(Msg.OK, user(c.caller, c.token))),
            Map.entry("updateUserInfo", this::updateUserInfo),
            Map.entry("getUpdateVersion", this::getUpdateVersion),
            Map.entry("submitFeedback", this::submitFeedback));

    /**
     * The reply to the endpoint, or null when there is no such endpoint. One that needs an account
     * replies 401 to a missing or unknown token.
     */
    Reply call(String method, Call c) {
        Function<Call, Reply> endpoint = endpoints.get(method);
        if (endpoint == null) return null;
        String accountId = c.token == null ? null : tokens.get(c.token);
        c.caller = accountId == null ? null : accounts.get(accountId);
        if (c.caller == null && !OPEN.contains(method)) {
            return new Reply(401, Msg.SIGN_IN_AGAIN.text(c.zh), null);
        }
        try {
            return endpoint.apply(c);
        } catch (Fail f) {
            return new Reply(400, f.msg.text(c.zh), null);
        }
    }

    // Accounts, check codes and tokens

    /** The same call serves registering and resetting: a new code replaces the last one. */
    private Reply getCheckCode(Call c) {
        String mobile = c.required("mobile", Msg.MOBILE_EMPTY);
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, new CheckCode(code, System.currentTimeMillis() + CODE_LIFE_MS));
        return c.ok(Msg.CODE_SENT, null, code);
    }

    /** Checks the code last sent to the mobile and uses it up. */
    private void useCode(String mobile, String code) {
        CheckCode sent = codes.get(mobile);
        if (sent == null || !sent.code().equals(code) || sent.expires() < System.currentTimeMillis()) {
            throw new Fail(Msg.CODE_WRONG);
        }
        codes.remove(mobile);
    }

    private Reply register(Call c) {
        String mobile = c.required("mobile", Msg.MOBILE_EMPTY);
        String password = c.required("password", Msg.PASSWORD_EMPTY);
        int identity = c.number("identity", 0);
        if (identity < PATIENT || identity > DOCTOR) throw new Fail(Msg.IDENTITY_WRONG);
        if (byMobile(mobile) != null) throw new Fail(Msg.MOBILE_TAKEN);
        useCode(mobile, c.param("code"));
        Account account = newAccount(identity, password);
        account.mobile = mobile;
        return signIn(c, account, Msg.REGISTERED);
    }

    /** The app sends no identity here, so the account is a patient's, as the app's default. */
    private Reply registerByEmail(Call c) {
        String email = c.required("email", Msg.EMAIL_EMPTY);
        String password = c.required("password", Msg.PASSWORD_EMPTY);
        if (byEmail(email) != null) throw new Fail(Msg.EMAIL_TAKEN);
        Account account = newAccount(PATIENT, password);
        account.email = email;
        return signIn(c, account, Msg.REGISTERED);
    }

    private Account newAccount(int identity, String password) {
        Account account = new Account();
        account.id = String.valueOf(nextAccountId++);
        account.identity = identity;
        account.password = password;
        account.sex = DEFAULT_SEX;
        account.birthday = DEFAULT_BIRTHDAY;
        accounts.put(account.id, account);
        return account;
    }

    /** A wrong account or password is a plain failure, never 401. */
    private Reply login(Call c, Account account) {
        String password = c.required("password", Msg.PASSWORD_EMPTY);
        if (account == null || !account.password.equals(password)) throw new Fail(Msg.SIGN_IN_WRONG);
        return signIn(c, account, Msg.SIGNED_IN);
    }

    /** Each sign-in gets a new token; earlier ones stay valid (the app has no sign-out call). */
    private Reply signIn(Call c, Account account, Msg msg) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        return c.ok(msg, user(account, token));
    }

    private Reply forgetPassword(Call c) {
        String mobile = c.required("mobile", Msg.MOBILE_EMPTY);
        String password = c.required("password", Msg.PASSWORD_EMPTY);
        Account account = byMobile(mobile);
        if (account == null) throw new Fail(Msg.NO_ACCOUNT);
        useCode(mobile, c.param("code"));
        account.password = password;
        return c.ok(Msg.PASSWORD_RESET, null);
    }

    /** The app sends only the address and the new password. */
    private Reply forgetPasswordByEmail(Call c) {
        String email = c.required("email", Msg.EMAIL_EMPTY);
        String password = c.required("password", Msg.PASSWORD_EMPTY);
        Account account = byEmail(email);
        if (account == null) throw new Fail(Msg.NO_ACCOUNT);
        account.password = password;
        return c.ok(Msg.PASSWORD_RESET, null);
    }

    /** The token stays valid after a change. */
    private Reply changePassword(Call c) {
        String password = c.required("newPassword", Msg.PASSWORD_EMPTY);
        if (!c.caller.password.equals(c.param("oldPassword"))) throw new Fail(Msg.OLD_PASSWORD_WRONG);
        c.caller.password = password;
        return c.ok(Msg.PASSWORD_CHANGED, null);
    }

    /** The id moves to the caller: a device signed in as someone else no longer gets the old pushes. */
    private Reply submitPushInfo(Call c) {
        String id = c.param("registration_id");
        for (Account account : accounts.values()) {
            if (id != null && id.equals(account.registrationId)) account.registrationId = null;
        }
        c.caller.registrationId = id;
        return c.ok(Msg.OK, null);
    }

    private Reply submitWristbandInfo(Call c) {
        c.caller.wristbandId = c.required("wristbandId", Msg.BAD_DATA);
        return c.ok(Msg.OK, null);
    }

    /** The user as the app stores it: the profile with the session token. */
    private JsonObject user(Account account, String token) {
        JsonObject user = GSON.toJsonTree(account).getAsJsonObject();
        user.addProperty("token", token);
        return user;
    }

    /** Overwrites the 8 profile fields; mobile, identity and token stay. */
    private Reply updateUserInfo(Call c) {
        Account account = c.caller;
        String sex = c.param("sex");
        String birthday = c.param("birthday");
        String email = c.param("email");
        if (!"1".equals(sex) && !"2".equals(sex) || birthday == null || !DAY.matcher(birthday).matches()) {
            throw new Fail(Msg.BAD_PROFILE);
        }
        // An account registered by e-mail signs in with it, so it can't go.
        if (email == null && account.mobile == null) throw new Fail(Msg.EMAIL_EMPTY);
        Account owner = email == null ? null : byEmail(email);
        if (owner != null && owner != account) throw new Fail(Msg.EMAIL_TAKEN);
        account.name = c.param("name");
        account.portrait = c.param("portrait");
        account.sex = sex;
        account.birthday = birthday;
        account.height = c.param("height");
        account.weight = c.param("weight");
        account.blood = c.param("blood");
        account.email = email;
        return c.ok(Msg.SAVED, null);
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile.equals(account.mobile)) return account;
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.email)) return account;
        }
        return null;
    }

    // Bindings

    /** Only a patient binds, by the mobile of a guardian (identity 2) or a doctor (identity 3). */
    private Reply bind(Call c, int identity) {
        if (c.caller.identity != PATIENT) throw new Fail(Msg.NOT_PATIENT);
        Account other = byMobile(c.required("mobile", Msg.MOBILE_EMPTY));
        if (other == null) throw new Fail(Msg.NO_USER);
        if (other.identity != identity) throw new Fail(identity == RELATION ? Msg.NOT_RELATION : Msg.NOT_DOCTOR);
        Binding binding = new Binding(c.caller.id, other.id, identity);
        if (bindings.contains(binding)) throw new Fail(Msg.ALREADY_BOUND);
        bindings.add(binding);
        return c.ok(Msg.BOUND, other);
    }

    /** Removes the one binding between the caller and the given user. */
    private Reply unbind(Call c, String patientId, String otherId, int identity) {
        if (!bindings.remove(new Binding(patientId, otherId, identity))) throw new Fail(Msg.NOT_BOUND);
        return c.ok(Msg.UNBOUND, null);
    }

    /** The guardians or doctors a patient has bound, in bind order. */
    private List<Account> bound(String patientId, int identity) {
        List<Account> list = new ArrayList<>();
        for (Binding b : bindings) {
            if (b.patientId().equals(patientId) && b.identity() == identity) list.add(accounts.get(b.otherId()));
        }
        return list;
    }

    /**
     * The patients who bound the user as guardian or doctor, in bind order (so a guardian's first
     * patient stays the same), those whose name holds the given text when one is given.
     */
    private List<Account> patients(String otherId, int identity, String name) {
        List<Account> list = new ArrayList<>();
        for (Binding b : bindings) {
            Account patient = accounts.get(b.patientId());
            if (b.otherId().equals(otherId) && b.identity() == identity && (name == null
                    || patient.name != null && patient.name.toLowerCase().contains(name.trim().toLowerCase()))) {
                list.add(patient);
            }
        }
        return list;
    }

    /** Page numbers start at 1; a page past the end is empty. */
    private Map<String, Object> page(Call c, String key, List<?> all) {
        int page = c.number("page", 1);
        int count = c.number("count", 10);
        if (page < 1 || count < 1) throw new Fail(Msg.BAD_DATA);
        int from = (int) Math.min((long) (page - 1) * count, all.size());
        int to = (int) Math.min((long) from + count, all.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("page", page);
        data.put("count", to - from);
        data.put(key, new ArrayList<>(all.subList(from, to)));
        return data;
    }

    // Readings

    /**
     * The readings belong to the caller. One already stored (same time and values) is not stored
     * twice, as the wristband's history can hold readings sent after a measurement.
     */
    private Reply submitPressure(Call c) {
        Reading[] sent;
        try {
            sent = GSON.fromJson(c.required("data", Msg.BAD_DATA), Reading[].class);
        } catch (JsonParseException e) {
            throw new Fail(Msg.BAD_DATA);
        }
        if (sent == null || sent.length == 0) throw new Fail(Msg.BAD_DATA);
        for (Reading r : sent) {
            if (r == null || r.measureTime == null || !TIME.matcher(r.measureTime).lookingAt()) {
                throw new Fail(Msg.BAD_DATA);
            }
        }
        Reading latest = null;
        for (Reading r : sent) {
            if (readings.stream().anyMatch(o -> o.userId.equals(c.caller.id) && o.sameAs(r))) continue;
            r.id = nextReadingId++;
            r.userId = c.caller.id;
            readings.add(r);
            if (latest == null || r.measureTime.compareTo(latest.measureTime) > 0) latest = r;
        }
        if (latest != null) push(c.caller, latest);
        return c.ok(Msg.UPLOADED, null);
    }

    /** Newest first; startDate and endDate (yyyy-MM-dd) take whole days. */
    private Reply getPressures(Call c) {
        String id = c.param("id");
        Account owner = id == null ? c.caller : accounts.get(id);
        if (owner == null || !mayRead(c.caller, owner.id)) throw new Fail(Msg.NOT_ALLOWED);
        String start = c.day("startDate");
        String end = c.day("endDate");
        List<Reading> list = new ArrayList<>();
        for (Reading r : readings) {
            String day = r.measureTime.substring(0, 10);
            if (r.userId.equals(owner.id) && (start == null || day.compareTo(start) >= 0)
                    && (end == null || day.compareTo(end) <= 0)) {
                list.add(r);
            }
        }
        list.sort(NEWEST_FIRST);
        return c.ok(Msg.OK, page(c, "pressures", list));
    }

    /** A user reads their own readings and those of the patients who bound them. */
    private boolean mayRead(Account caller, String patientId) {
        if (caller.id.equals(patientId)) return true;
        for (Binding b : bindings) {
            if (b.patientId().equals(patientId) && b.otherId().equals(caller.id)) return true;
        }
        return false;
    }

    /** Only the caller's own reading can go. */
    private Reply deletePressure(Call c) {
        int id = c.number("id", 0);
        boolean removed = readings.removeIf(r -> r.id == id && r.userId.equals(c.caller.id));
        if (!removed) throw new Fail(Msg.NO_READING);
        return c.ok(Msg.DELETED, null);
    }

    /**
     * A new reading is pushed to the patient's guardians and doctors that gave a registration id,
     * with the extras the app's receiver reads: {"data":{"userId":...}}.
     */
    private void push(Account patient, Reading r) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("mobile", patient.mobile);
        data.put("userName", patient.name);
        data.put("userId", patient.id);
        data.put("siastolic", String.valueOf(r.diastolic));
        data.put("systolic", String.valueOf(r.systolic));
        data.put("pulse", String.valueOf(r.pulse));
        String extras = GSON.toJson(Map.of("data", data));
        String who = patient.name != null ? patient.name : patient.mobile != null ? patient.mobile : patient.email;
        String alert = who + ": " + r.systolic + "/" + r.diastolic + " mmHg, " + r.pulse + " bpm";
        for (Binding b : bindings) {
            Account to = accounts.get(b.otherId());
            if (b.patientId().equals(patient.id) && to.registrationId != null) {
                pushes.add(new WristbandServer.Push(to.registrationId, alert, extras));
            }
        }
    }

    List<WristbandServer.Push> takePushes() {
        List<WristbandServer.Push> taken = new ArrayList<>(pushes);
        pushes.clear();
        return taken;
    }

    // Feedback and version

    private Reply submitFeedback(Call c) {
        String content = c.required("content", Msg.CONTENT_EMPTY).trim();
        feedback.add(new Feedback(c.caller.id, content));
        return c.ok(Msg.THANKS, null);
    }

    List<String> feedback(String mobile) {
        Account account = byMobile(mobile);
        List<String> texts = new ArrayList<>();
        for (Feedback f : feedback) {
            if (account != null && f.userId().equals(account.id)) texts.add(f.content());
        }
        return texts;
    }

    /** Offered only to an app whose x-client-version-code is lower; otherwise data is absent. */
    private Reply getUpdateVersion(Call c) {
        if (version == null || version.versionCode() <= c.versionCode) return c.ok(Msg.NO_UPDATE, null);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("versionName", version.versionName());
        data.put("versionCode", String.valueOf(version.versionCode()));
        data.put("content", version.content());
        data.put("url", "http://" + c.host + WristbandServer.PREFIX + WristbandServer.DOWNLOAD + version.fileName());
        data.put("required", version.required());
        return c.ok(Msg.OK, data);
    }

    void offer(String versionName, int versionCode, String content, String required, byte[] apk) {
        version = new Version(versionName, versionCode, content, required, "wristband-" + versionName + ".apk", apk);
    }

    /** The offered version's file, or null for any other name. */
    byte[] download(String fileName) {
        return version != null && version.fileName().equals(fileName) ? version.file() : null;
    }
}
