package helper.json;

import com.google.gson.Gson;

/**
 * One shared Gson for turning models into JSON.
 */
public class JsonProvider {
    public static JsonProvider instance;
    public final Gson gson = new Gson();

    public static synchronized JsonProvider getInstance() {
        if (instance == null) {
            instance = new JsonProvider();
        }
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
