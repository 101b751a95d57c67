// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

/** Posted on EventBus's default bus when the app comes back to the foreground. */
public class NotifyChangeForegroundEvent {
}
