package app.network;

import h.m;
import h.p.b.k;

public class ApiClient {

    private static m api;

    /**
     * Built on the first call and reused; later calls use that same instance.
     */
    public static PostApi getApi() {
        // singleton creation of api
        if (api == null) {

            // builder
            m.b_2 builder = new m.b_2();
            builder.a(k.a());
            builder.a("https://blog.example"); // base url
            builder.a(h.p.a.a_2.a());
            api = builder.a();
        }
        return api.a(PostApi.class);
    }
}
