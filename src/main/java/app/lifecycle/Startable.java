/*
 * Declares a single start() hook for objects that can be started.
 */
package app.lifecycle;

public interface Startable {

  void start();
}
