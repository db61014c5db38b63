/*
 * Route is a RouteFactory subclass with no members of its own.
 */
package app.routing;

public class Route extends RouteFactory {
}
