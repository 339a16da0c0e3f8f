/*
 * A stateless marker type; its class alone identifies what it signals.
 */
package unnamed;

public class UpgradeEvent {
}
