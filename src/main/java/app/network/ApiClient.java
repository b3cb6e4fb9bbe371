/*
 * Builds one Retrofit instance on first use, with its base URL taken from a system property or a
 * default, and creates PostApi proxies from it.
 */
package app.network;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static Retrofit api;

    public static PostApi getApi() {
        // singleton creation of api
        if (api == null) {

            // builder
            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit tries converters in the order they were added: scalars handles String
            // bodies such as the comment response, and Gson handles everything else.
            builder.addConverterFactory(ScalarsConverterFactory.create());
            builder.baseUrl(System.getProperty("mnews.baseUrl", "https://blog.example")); // base url
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            api = builder.build();
        }
        // The Retrofit instance is cached, but create builds a new proxy on every call.
        return api.create(PostApi.class);
    }
}
