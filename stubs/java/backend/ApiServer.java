// Stands in for the app's PHP backend (api.php), which can't be had here: an HTTP server on this
// machine that takes the app's form and multipart posts, keeps users, dogs, notifications and
// workouts in memory (seeded from stubs/seed.json), changes them as each request says, serves
// uploaded photos back, and replies {status, msg, data} as the app reads them.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class ApiServer extends NanoHTTPD {
    public static final String PATH = "/DogWalkerApi/api.php";
    private static final String[] DOG_FIELDS = {"dog_name", "breed", "age", "gender", "weight"};
    private static final String[] PROGRESS_FIELDS = {"distance", "enddate", "calories", "steps", "latitude", "longitude",
            "walkaverage", "duration", "walkdetails", "date", "activitytype", "startdate", "walknote"};

    private final Path seed;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private List<JsonObject> users, dogs, notifications, workouts;
    private int nextId;

    public ApiServer(String host, int port, Path seed) throws IOException {
        super(host, port);
        this.seed = seed;
        reset();
    }

    /** Forgets every change and upload: the store is as the seed file gives it. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            users = records(root, "users");
            dogs = records(root, "dogs");
            notifications = records(root, "notifications");
            workouts = records(root, "workouts");
        }
        uploads.clear();
        nextId = 100;
    }

    public String baseUrl() {
        return "http://" + getHostname() + ":" + getListeningPort() + PATH;
    }

    private static List<JsonObject> records(JsonObject root, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : root.getAsJsonArray(name)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getMethod() == Method.GET && session.getUri().startsWith("/uploads/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = uploads.get(session.getUri().substring("/uploads/".length()));
                }
                if (bytes == null) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such upload");
                }
                return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
            }
            if (session.getMethod() != Method.POST || !session.getUri().equals(PATH)) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
            }
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
                params.put(entry.getKey(), entry.getValue().get(0));
            }
            JsonObject reply;
            synchronized (this) {
                reply = handle(params, files);
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(reply));
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.toString());
        }
    }

    private JsonObject handle(Map<String, String> p, Map<String, String> files) throws IOException {
        String request = String.valueOf(p.get("request"));
        switch (request) {
            case "login": {
                JsonObject user = find(users, "email", p.get("email"));
                if (user == null) {
                    return fail("No account is registered with " + p.get("email"));
                }
                if (!text(user, "password").equals(p.get("password"))) {
                    return fail("Wrong password");
                }
                user.addProperty("regid", value(p, "regid"));
                return ok("Login successful", user);
            }
            case "getuser": {
                JsonObject user = find(users, "id", p.get("id"));
                return user == null ? noSuch("user", p.get("id")) : ok("User found", user);
            }
            case "Edituser": {
                JsonObject user = find(users, "id", p.get("id"));
                if (user == null) {
                    return noSuch("user", p.get("id"));
                }
                copy(p, user, "name", "number", "password", "address", "rate", "isonline");
                if (files.containsKey("profile_photo")) {
                    user.addProperty("filename", store(files.get("profile_photo")));
                }
                return ok("Profile updated", user);
            }
            case "changepassword":
                return update(users, "id", p.get("userid"), "user", "password", p.get("newpassword"));
            case "reg_id_remove":
                return update(users, "id", p.get("id"), "user", "regid", "");
            case "UserLocationUpdate": {
                JsonObject user = find(users, "id", p.get("userid"));
                if (user == null) {
                    return noSuch("user", p.get("userid"));
                }
                copy(p, user, "latitude", "longitude");
                return ok("Location updated", user);
            }
            case "ChangeUserStatus":
                return update(users, "id", p.get("userid"), "user", "isonline", value(p, "isonline"));
            case "getonlinewalker": {
                JsonArray walkers = new JsonArray();
                for (JsonObject user : users) {
                    if (text(user, "usertype").equals("0") && text(user, "isonline").equals("1")) {
                        JsonObject walker = new JsonObject();
                        for (String key : new String[]{"id", "name", "rate", "filename", "latitude", "longitude"}) {
                            walker.add(key, user.get(key));
                        }
                        walkers.add(walker);
                    }
                }
                return ok(walkers.size() + " walkers online", walkers);
            }
            case "getDog": {
                JsonObject dog = find(dogs, "dogid", p.get("dogid"));
                return dog == null ? noSuch("dog", p.get("dogid")) : ok("Dog found", dog);
            }
            case "getdogbyowner": {
                JsonArray owned = all(dogs, "id", p.get("id"));
                return owned.size() == 0 ? ok("No dog found", JsonNull.INSTANCE) : ok(owned.size() + " dogs", owned);
            }
            case "dogregistration": {
                if (find(users, "id", p.get("id")) == null) {
                    return noSuch("user", p.get("id"));
                }
                JsonObject dog = new JsonObject();
                dog.addProperty("dogid", newId());
                for (String key : DOG_FIELDS) {
                    dog.addProperty(key, value(p, key));
                }
                dog.addProperty("id", p.get("id"));
                dog.addProperty("filename", files.containsKey("photo") ? store(files.get("photo")) : "");
                dogs.add(dog);
                return ok("Dog added", dog);
            }
            case "Editdog": {
                JsonObject dog = find(dogs, "dogid", p.get("dogid"));
                if (dog == null) {
                    return noSuch("dog", p.get("dogid"));
                }
                copy(p, dog, DOG_FIELDS);
                if (files.containsKey("photo")) {
                    dog.addProperty("filename", store(files.get("photo")));
                }
                return ok("Dog updated", dog);
            }
            case "DeleteDog": {
                JsonObject dog = find(dogs, "dogid", p.get("dogid"));
                if (dog == null) {
                    return noSuch("dog", p.get("dogid"));
                }
                dogs.remove(dog);
                return ok("Dog deleted", dog);
            }
            case "send_dog_walker_request":
                return sendRequest(p);
            case "getallnotifications":
                return ok("Notifications", all(notifications, "walkerid", p.get("userid")));
            case "dog_walk_request_accept":
                return update(notifications, "id", p.get("id"), "notification", "status", "Accepted");
            case "dog_walk_request_deny": {
                JsonObject notification = find(notifications, "id", p.get("id"));
                if (notification == null) {
                    return noSuch("notification", p.get("id"));
                }
                notification.addProperty("status", "Rejected");
                JsonObject workout = find(workouts, "workoutid", text(notification, "workoutid"));
                if (workout != null) {
                    workout.addProperty("status", "Rejected");
                }
                return ok("Request denied", notification);
            }
            case "onhold_Ride":
                return moveRide(p, "OnHold", "OnHold");
            case "Start_Ride":
                return moveRide(p, "StartRide", "StartRide");
            case "cancel_Ride":
                return moveRide(p, "CancelRide", "CancelRide");
            case "finish_Ride":
                return moveRide(p, "Finished", "Finished");
            case "change_workout_status_running":
                return update(workouts, "workoutid", p.get("workoutid"), "workout", "status", "Running");
            case "updatedogworkoutdetails": {
                JsonObject workout = find(workouts, "workoutid", p.get("workoutid"));
                if (workout == null) {
                    return noSuch("workout", p.get("workoutid"));
                }
                copy(p, workout, PROGRESS_FIELDS);
                return ok("Workout updated", workout);
            }
            case "dogworkoutdetails": {
                JsonObject workout = new JsonObject();
                String workoutId = newId();
                workout.addProperty("workoutid", workoutId);
                workout.addProperty("id", value(p, "userid"));
                for (String key : new String[]{"dogid", "dogname", "dogownerid", "dogwalkername", "usertype", "notificationid"}) {
                    workout.addProperty(key, value(p, key));
                }
                for (String key : PROGRESS_FIELDS) {
                    workout.addProperty(key, value(p, key));
                }
                workout.addProperty("status", "Finished");
                workouts.add(workout);
                JsonObject reply = ok("Workout saved", workout);
                reply.addProperty("id", workoutId);
                return reply;
            }
            case "getworkoutdetailsbyworkoutid": {
                JsonArray found = all(workouts, "workoutid", p.get("workoutid"));
                return found.size() == 0 ? noSuch("workout", p.get("workoutid")) : ok("Workout found", found);
            }
            case "getliveupdate": {
                JsonArray running = new JsonArray();
                for (JsonObject workout : workouts) {
                    if (text(workout, "dogownerid").equals(p.get("dogownerid")) && text(workout, "status").equals("Running")) {
                        running.add(workout);
                    }
                }
                return ok(running.size() == 0 ? "There is no data exist" : "Live dogs", running);
            }
            case "getdogworkoutdeatilsdogownerid":
                return ok("Workouts", all(workouts, "dogownerid", p.get("dogownerid")));
            case "getdogworkoutdeatilsbyuserid":
                return ok("Workouts", all(workouts, "id", p.get("userid")));
            case "getworkoutdetailsbywalkerid":
                return ok("Workouts", all(workouts, "id", p.get("walkerid")));
            default:
                return fail("Unknown request " + request);
        }
    }

    /** A "Pending" notification for the walker and its "PendingRequest" workout. */
    private JsonObject sendRequest(Map<String, String> p) {
        JsonObject owner = find(users, "id", p.get("userid"));
        JsonObject walker = find(users, "id", p.get("walkerid"));
        JsonObject dog = find(dogs, "dogid", p.get("dogid"));
        if (owner == null) {
            return noSuch("user", p.get("userid"));
        }
        if (walker == null || !text(walker, "usertype").equals("0")) {
            return noSuch("walker", p.get("walkerid"));
        }
        if (dog == null) {
            return noSuch("dog", p.get("dogid"));
        }
        String notificationId = newId();
        String workoutId = newId();
        JsonObject notification = new JsonObject();
        notification.addProperty("id", notificationId);
        notification.addProperty("walkerid", text(walker, "id"));
        notification.addProperty("senderid", text(owner, "id"));
        notification.addProperty("dogid", text(dog, "dogid"));
        notification.addProperty("walkername", text(walker, "name"));
        notification.addProperty("sendername", text(owner, "name"));
        notification.addProperty("dogname", text(dog, "dog_name"));
        notification.addProperty("status", "Pending");
        notification.addProperty("date", value(p, "date"));
        notification.addProperty("dogpickuplocation", value(p, "dogpickuplocation"));
        notification.addProperty("duration", value(p, "duration"));
        notification.addProperty("workoutid", workoutId);
        notifications.add(notification);

        JsonObject workout = new JsonObject();
        workout.addProperty("workoutid", workoutId);
        workout.addProperty("id", text(walker, "id"));
        workout.addProperty("dogid", text(dog, "dogid"));
        workout.addProperty("dogname", text(dog, "dog_name"));
        workout.addProperty("dogownerid", text(owner, "id"));
        workout.addProperty("dogwalkername", text(walker, "name"));
        workout.addProperty("usertype", "0");
        for (String key : PROGRESS_FIELDS) {
            workout.addProperty(key, "");
        }
        for (String key : new String[]{"distance", "calories", "steps", "walkaverage"}) {
            workout.addProperty(key, "0");
        }
        workout.addProperty("latitude", text(walker, "latitude"));
        workout.addProperty("longitude", text(walker, "longitude"));
        workout.addProperty("date", value(p, "date"));
        workout.addProperty("activitytype", "walker");
        workout.addProperty("status", "PendingRequest");
        workout.addProperty("notificationid", notificationId);
        workout.addProperty("duration", value(p, "duration"));
        workouts.add(workout);
        return ok("Request sent", notification);
    }

    /** Sets the workout's status, and its notification's when the request names one. */
    private JsonObject moveRide(Map<String, String> p, String workoutStatus, String notificationStatus) {
        JsonObject workout = find(workouts, "workoutid", p.get("workoutid"));
        if (workout == null) {
            return noSuch("workout", p.get("workoutid"));
        }
        JsonObject notification = find(notifications, "id", p.get("id"));
        if (notification != null && !text(notification, "workoutid").equals(text(workout, "workoutid"))) {
            return fail("Notification " + p.get("id") + " is not for workout " + p.get("workoutid"));
        }
        workout.addProperty("status", workoutStatus);
        if (notification != null) {
            notification.addProperty("status", notificationStatus);
        }
        return ok("Workout " + workoutStatus, workout);
    }

    private JsonObject update(List<JsonObject> list, String key, String id, String what, String field, String newValue) {
        JsonObject record = find(list, key, id);
        if (record == null) {
            return noSuch(what, id);
        }
        record.addProperty(field, newValue);
        return ok("Updated", record);
    }

    private String store(String tempFile) throws IOException {
        String name = "u" + newId() + ".jpg";
        uploads.put(name, Files.readAllBytes(Paths.get(tempFile)));
        return "http://" + getHostname() + ":" + getListeningPort() + "/uploads/" + name;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject record : list) {
            if (text(record, key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    private static JsonArray all(List<JsonObject> list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonObject record : list) {
            if (text(record, key).equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    private static void copy(Map<String, String> p, JsonObject record, String... keys) {
        for (String key : keys) {
            if (p.containsKey(key)) {
                record.addProperty(key, p.get(key));
            }
        }
    }

    private static String text(JsonObject record, String key) {
        JsonElement element = record.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failure");
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject noSuch(String what, String id) {
        return fail("No " + what + " with id " + id);
    }

    /** Starts the replacement on 127.0.0.1 and the port given (8080 when none), until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer("127.0.0.1", port, Paths.get("stubs", "seed.json"));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Backend replacement at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
