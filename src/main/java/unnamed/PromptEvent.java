/*
 * Carries no data, so only its type tells this signal apart.
 */
package unnamed;

public class PromptEvent {
}
