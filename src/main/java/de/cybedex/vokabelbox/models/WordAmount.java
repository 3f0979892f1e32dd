/*
 * Keeps four float amounts plus a separate base amount, and lets them be read, set by position,
 * summed and parcelled. Amounts are addressed by index 0 to 3 through setAmount and getAmount,
 * which both public constructors use to fill the fields. getTotal adds the four amounts, while
 * getTotalWithBase uses baseAmount in place of the first amount. The base is derived when building
 * from an array, copied from another instance, or set directly with setBaseAmount.
 */
package de.cybedex.vokabelbox.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WordAmount implements Parcelable {
    private float amount1;
    private float baseAmount;
    private float amount2;
    private float amount3;
    private float amount4;

    public WordAmount(float[] amount) {
        // Only indexes 0 to 3 are stored. Extra array entries fall into setAmount's default branch
        // and are dropped, and a shorter array leaves the remaining amounts at 0.
        for (int i = 0; i < amount.length; i++) {
            setAmount(i, amount[i]);
        }

        // The base is 1 when the four amounts sum to zero, and otherwise equals the first amount.
        // For {3, 0, 2, 0} the total is 5, so baseAmount becomes 3. For {0, 0, 0, 0} it becomes 1,
        // which makes getTotalWithBase() return 1.
        if (getTotal() == 0) {
            baseAmount = 1;
        } else {
            baseAmount = this.amount1;
        }
    }

    public WordAmount(WordAmount wordAmount) {
        // Copies the four amounts through the positional accessors and then copies the base
        // directly, because the base has no position.
        for (int i = 0; i < 4; i++) {
            setAmount(i, wordAmount.getAmount(i));
        }
        baseAmount = wordAmount.getBaseAmount();
    }

    /**
     * Reads in the order writeToParcel writes: amount1, baseAmount, then amount2 to amount4. The
     * base sits second, not last.
     */
    private WordAmount(Parcel in) {
        amount1 = in.readFloat();
        baseAmount = in.readFloat();
        amount2 = in.readFloat();
        amount3 = in.readFloat();
        amount4 = in.readFloat();
    }

    public float getAmount1()
    {
        return amount1;
    }

    public float getAmount2()
    {
        return amount2;
    }

    public float getAmount3()
    {
        return amount3;
    }

    public float getAmount4()
    {
        return amount4;
    }

    public float getTotal()
    {
        return amount1 + amount2 + amount3 + amount4;
    }

    /**
     * Works like getTotal with baseAmount standing in for amount1. With amounts {0, 4, 0, 0} and
     * base 1 it returns 5, while getTotal returns 4.
     */
    public float getTotalWithBase()
    {
        return baseAmount + amount2 + amount3 + amount4;
    }

    public float getBaseAmount()
    {
        return baseAmount;
    }

    public void setBaseAmount(float base)
    {
        baseAmount = base;
    }

    public void setAmount(int position, float amount) {
        // Positions 0 to 3 map to amount1 to amount4; any other position changes nothing and
        // raises no error.
        switch (position) {
            case 0:
                amount1 = amount;
                break;
            case 1:
                amount2 = amount;
                break;
            case 2:
                amount3 = amount;
                break;
            case 3:
                amount4 = amount;
                break;
            default:
                break;
        }
    }

    public float getAmount(int position) {
        switch (position) {
            case 0:
                return getAmount1();
            case 1:
                return getAmount2();
            case 2:
                return getAmount3();
            case 3:
                return getAmount4();
        }

        // Out-of-range positions yield 0 instead of throwing.
        return 0;
    }

    /**
     * Returns the sum of the selected amounts of this {@link WordAmount}.
     * Each included amount is truncated to int as it is added.
     *
     * @param state1
     *  whether amount 1 is included in the sum.
     * @param state2
     *  whether amount 2 is included in the sum.
     * @param state3
     *  whether amount 3 is included in the sum.
     * @param state4
     *  whether amount 4 is included in the sum.
     * @return
     *  the sum of the included amounts.
     */
    public int sumSelected(boolean state1, boolean state2, boolean state3, boolean state4) {
        // Each += of a float into this int converts the running sum back to int. With amount1 =
        // 1.5 and amount2 = 2.7 both selected, result goes 0, then (int) 1.5 = 1, then (int) 3.7 =
        // 3.
        int result = 0;

        if (state1)
            result += amount1;
        if (state2)
            result += amount2;
        if (state3)
            result += amount3;
        if (state4)
            result += amount4;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(amount1);
        parcel.writeFloat(baseAmount);
        parcel.writeFloat(amount2);
        parcel.writeFloat(amount3);
        parcel.writeFloat(amount4);
    }

    /**
     * createFromParcel and newArray forward to readWordAmount, which calls the private Parcel
     * constructor, and to newWordAmountArray.
     */
    public static final Parcelable.Creator<WordAmount> CREATOR = new Parcelable.Creator<WordAmount>() {
        public WordAmount readWordAmount(Parcel in) {
            return new WordAmount(in);
        }

        public WordAmount[] newWordAmountArray(int size) {
            return new WordAmount[size];
        }

        @Override
        public WordAmount createFromParcel(Parcel source) {
            return readWordAmount(source);
        }

        @Override
        public WordAmount[] newArray(int size) {
            return newWordAmountArray(size);
        }
    };
}
