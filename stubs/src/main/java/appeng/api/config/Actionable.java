// Stand-in for AE2's Actionable: do it, or only see what would happen.
package appeng.api.config;

public enum Actionable {
    MODULATE,
    SIMULATE
}
