/*
 * Declares createRoute, taking two checksum strings and yielding a Route.
 */
package app.routing;

public class RouteFactory {
    public Route createRoute(String checksum1, String checksum2){
        throw null;
    }
}
