// Stand-in for AE2's IActionSource: who acts on the network.
package appeng.api.networking.security;

/**
 * AE2's interface also answers player, machine and context queries; this stub has none.
 */
public interface IActionSource {
    static IActionSource empty() {
        return new IActionSource() {};
    }
}
