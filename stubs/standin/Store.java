// Stand-in for the app store's billing service: not the real store; it owns no purchases and grants none.
package standin;

/**
 * Billing asks it whether a purchase the store answered with is owned.
 */
public final class Store {
    private Store() {
    }

    public static boolean owns(String purchaseData, String signature) {
        return false;
    }
}
