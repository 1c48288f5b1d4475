// Stand-in for the buyout SDK's HTTP client (the maker's buyout module, absent from this build):
// init keeps the package name the module's requests name the game by. No request is made.
package com.beltaren.buyoutsdk.http;

public class BuyoutHttpClient {
    private static String packageName;

    public static void init(String pkg) {
        packageName = pkg;
    }
}
