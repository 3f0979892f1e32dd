/*
 * Defines the only purchasable upgrade and maps a SKU string back to it. forSku compares the SKU
 * alone, ignores its region argument, and returns null for any other SKU.
 */
package de.cybedex.vokabelbox.purchase;

public enum UpgradeProduct
{
    FULL_VERSION("VOCABULARYBOX_UPGRADE", "DE");

    private final String sku;
    private final String region;

    private UpgradeProduct(final String sku, final String region)
    {
        this.sku = sku;
        this.region = region;
    }

    public String getSku()
    {
        return sku;
    }

    public static UpgradeProduct forSku(final String sku, final String region)
    {
        if (FULL_VERSION.getSku().equals(sku)) {
            return FULL_VERSION;
        }

        return null;
    }
}
