package de.cybedex.vokabelbox.purchase;

/**
 * The store user whose purchases are tracked, with the marketplace of the account.
 */
public class UserPurchase
{
    /**
     * Both fields are final and set only in the constructor.
     */
    private final String userId;
    private final String marketplace;

    public UserPurchase(final String userId, final String marketplace)
    {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getMarketplace()
    {
        return marketplace;
    }
}
