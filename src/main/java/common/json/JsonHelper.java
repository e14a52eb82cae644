package common.json;

import com.google.gson.Gson;

/**
 * The shared Gson instance: the requests parse replies with it, models are turned into JSON with it.
 */
public class JsonHelper {
    public static JsonHelper instance;

    public Gson gson = new Gson();

    public static synchronized JsonHelper getInstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
