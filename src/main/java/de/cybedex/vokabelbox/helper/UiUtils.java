package de.cybedex.vokabelbox.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.cybedex.vokabelbox.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Helferklasse für UI-Entwicklung. Eine Reihe von Methoden für UiView-Elemente, welche von mehreren
 * Klassen benötigt werden.
 */
public class UiUtils {

    /**
     * Methode zum Berechnen der umgerechneten Pixel-Daten für eine bestimmte Bildschirmauflösung.
     * @param context Der Kontext, welcher die jeweiligen Displaymetrics liefert.
     * @param dp Der übergebene Wert für die Breite oder Höhe eines Dialog-Fragmentes.
     * @return Der umgerechnete Wert.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The result is truncated by the int cast, not rounded; at a density of 1.5, 25 dp gives
        // 37.5, which becomes 37 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Methode zum Berechnen der Breite eines Textfensters für den Dialog, welches 90% der Breite
     * des Bildschirmes ausmacht. Die eigentliche Abfrage der Displaymetrics übernimmt der übergebene
     * Kontext.
     * @param context Der Kontext, welcher die jeweiligen Displaymetrics liefert.
     * @return Die Breite des Dialogfensters.
     */
    public static int getDialogWidth(Context context){

        int width;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Display.getSize needs API 13; older devices fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            Point size = new Point();
            display.getSize(size);
            // The int cast truncates; a 1080 px wide screen gives 972.
            width = (int) (size.x * 0.9);

        }
        else {
            width = (int) (display.getWidth() * 0.9);
        }

        return width;
    }

    /**
     * Returns the full screen width in pixels, using the same API-level split as getDialogWidth.
     */
    public static int getScreenWidth(Context context){

        int width;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            Point size = new Point();
            display.getSize(size);
            width = size.x;

        }
        else {
            width = display.getWidth();
        }

        return width;
    }

    /**
     * Methode zum Berechnen der Höhe eines Textfensters für den Dialog, welches 80% der Höhe
     * des Bildschirmes ausmacht. Die eigentliche Abfrage der Displaymetrics übernimmt der übergebene
     * Kontext.
     * @param context Der Kontext, welcher die jeweiligen Displaymetrics liefert.
     * @return Die Höhe des Dialogfensters.
     */
    public static int getDialogHeight(Context context){

        int height;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            Point size = new Point();
            display.getSize(size);
            // A 1920 px high screen gives 1536.
            height =  (int) (size.y * 0.8);

        }
        else {
            height =  (int) (display.getHeight() * 0.8);
        }

        return height;
    }

    /**
     * Methode zum Einschalten der Vibration, wenn diese Einstellung in den SharedPreferences aktiviert
     * wurde.
     * @param context Der Kontext, aus welchem die Methode gestartet wurde und welches die SharedPreferences
     *                über die entsprechende Klasse bezieht.
     */
    public static void vibrateIfEnabled(Context context) {

        // Die Einstellungen für die Vibrations-Option aus den SharedPreferences auslesen.
        AppPreferences appPreferences = new AppPreferences(context);
        boolean vibrate = appPreferences.isVibration();

        // Vibration length in milliseconds.
        long vibrateLength = 125;

        // Prüfen, ob die Vibration aktiviert ist.
        if (vibrate) {
            // Erhalte ein Vibrator-Instanz und vibriere diese darüber entsprechend der vorgesehenen
            // Zeitdauer.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrateLength);
        }
    }

    /**
     * Methode zum Entfernen der Duplikate eines übergebenen String-Objektes. Der String wird dabei
     * in Kleinbuchstaben umgewandelt und anschließend entsprechend zurückgegeben.
     * @param str Der String, dessen Duplikate entfernt werden sollen.
     * @return Der String ohne Duplikate.
     */
    public static String removeDuplicateChars(String str) {

        // Lowercasing happens first, so "A" and "a" count as the same character; "Banana" becomes
        // "ban".
        str = str.toLowerCase();
        String uniqueChars = "";

        for (int i = 0; i < str.length(); i++) {

            String ch = str.substring(i, i + 1);
            // Only the first occurrence of each character is kept, so the original order is
            // preserved. An empty input returns "".
            if (uniqueChars.indexOf(ch) == -1) {
                uniqueChars += ch;
            }
        }
        return uniqueChars;
    }

    public static void shuffleList(ArrayList list) {

        long seed = System.nanoTime();
        // The seed is taken from System.nanoTime, so every call produces a different order; the
        // list is shuffled in place.
        Collections.shuffle(list, new Random(seed));
    }

    public static void layoutViewsInRows(LinearLayout linearLayout, View[] views, Context mContext, int vMargin) {

        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        try {
            // On devices without getSize, the NoSuchMethodError is caught and the deprecated
            // getters are used instead.
            display.getSize(size);
        } catch (NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        // 90 % der Displaybreite im Hochformat, sonst 80 %
        int editDialogWidth;
        // Taller than wide means portrait: rows may fill 90 % of the width there, but only 80 % in
        // landscape.
        if (size.x < size.y) {
            editDialogWidth = (int) (size.x * 0.9);
        }
        else {
            editDialogWidth = (int) (size.x * 0.8);
        }

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout rowLayout = new LinearLayout(mContext);
        rowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rowLayout.setGravity(Gravity.CENTER);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        int totalWidthOfElements = 0;

        // Execute this loop for every view
        for (View view : views) {

            //Create LinearLayout programmatically
            LinearLayout itemLayout = new LinearLayout(mContext);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            itemLayout.setLayoutParams(params);

            // Passing 0 means MeasureSpec UNSPECIFIED, so each view reports its natural width with
            // no limit.
            view.measure(0, 0);
            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(view.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
            vParams.setMargins(vMargin, vMargin, vMargin, vMargin);
            itemLayout.addView(view, vParams);
            itemLayout.measure(0, 0);

            totalWidthOfElements += itemLayout.getMeasuredWidth();
            // When a view pushes the running width to or past the limit, the current row is closed
            // and that view opens the next row. If the first view alone is too wide, an empty row
            // is added before it.
            if (totalWidthOfElements >= editDialogWidth) {

                linearLayout.addView(rowLayout);
                rowLayout = new LinearLayout(mContext);
                rowLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.CENTER);

                rowLayout.addView(itemLayout, new LinearLayout.LayoutParams(itemLayout.getMeasuredWidth(), itemLayout.getMeasuredHeight()));
                // The running width restarts from the view that opened the new row.
                totalWidthOfElements = itemLayout.getMeasuredWidth();
            }
            else
            {
                rowLayout.addView(itemLayout);
            }
        }
        // The last row is always added, even when it is empty because views is empty.
        linearLayout.addView(rowLayout);
    }

    public static int[] measureViewSize(Context context, View view) {

        FrameLayout frame = new FrameLayout(context);
        // addView throws IllegalStateException if the view already has a parent.
        frame.addView(view);
        // Both measurements are unconstrained, so this returns the view's natural width and
        // height, in that order.
        frame.measure(0, 0);
        return new int[]{ frame.getMeasuredWidth(), frame.getMeasuredHeight()};
    }

    public static Bitmap viewToBitmap(View view) {

        // createBitmap throws IllegalArgumentException when the view has not been laid out yet and
        // its width or height is 0.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);

        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);

        return returnedBitmap;
    }

    public static Bitmap captureViewWithButton(Context context, View view, Button button) {

        // The extra strip is half the button's height; a 50 px button adds 25 px to the top of the
        // bitmap.
        int stripHeight = button.getHeight() / 2;
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight() + stripHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);

        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setStrokeWidth(0);
        // The strip is painted white first, because the view is drawn below it after the
        // translate.
        canvas.drawRect(0, 0, view.getWidth(), stripHeight, paint);

        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        canvas.translate(0, stripHeight);
        view.draw(canvas);
        return returnedBitmap;
    }

    public static String removeAccents(String s1){
        // Characters are mapped one at a time; æ and œ become a single "a" and "o". Characters not
        // listed here pass through unchanged.
        s1 = s1.replaceAll("[àáâãäåāąă\u01df\u01fbæ\u01fd]","a");
        s1 = s1.replaceAll("[ÀÁÂÃÄÅĀĄĂ\u01de\u01faÆ\u01fc]", "A");
        s1 = s1.replaceAll("[Ḃ]","B");
        s1 = s1.replaceAll("[ḃ]", "b");
        s1 = s1.replaceAll("[ćçčĉċ]","c");
        s1 = s1.replaceAll("[ĆÇČĈĊ]","C");
        s1 = s1.replaceAll("[ḑďḋđðǳǆ]","d");
        s1 = s1.replaceAll("[ḐĎḊĐÐǱǲǄǅ]", "D");
        s1 = s1.replaceAll("[èéěêëēĕęėʒǯ]","e");
        s1 = s1.replaceAll("[ÈÉĚÊËĒĔĘĖƷǮ]","E");
        s1 = s1.replaceAll("[\u1e1f\u0192\ufb00\ufb01\ufb02\ufb03\ufb04\ufb05]","f");
        s1 = s1.replaceAll("[Ḟ]","F");
        s1 = s1.replaceAll("[ǵģǧĝğġǥ]","g");
        s1 = s1.replaceAll("[ǴĢǦĜĞĠǤ]","G");
        s1 = s1.replaceAll("[ĥħ]","h");
        s1 = s1.replaceAll("[ĤĦ]", "H");
        s1 = s1.replaceAll("[ìíîĩïīĭįıĳ]","i");
        s1 = s1.replaceAll("[ÌÍÎĨÏĪĬĮİĲ]", "I");
        s1 = s1.replaceAll("[ĵ]", "j");
        s1 = s1.replaceAll("[Ĵ]", "J");
        s1 = s1.replaceAll("[ḱķǩ]","k");
        s1 = s1.replaceAll("[ḰĶǨĸ]","K");
        s1 = s1.replaceAll("[ĺļľŀłǉ]","l");
        s1 = s1.replaceAll("[ĹĻĽĿŁǇǈ]", "L");
        s1 = s1.replaceAll("[ṁ]", "m");
        s1 = s1.replaceAll("[Ṁ]", "M");
        s1 = s1.replaceAll("[ńņňñŉŋǌ]","n");
        s1 = s1.replaceAll("[ŃŅŇÑŊǊǋ]","N");
        s1 = s1.replaceAll("[òóôõöōŏøőǿœ]","o");
        s1 = s1.replaceAll("[ÒÓÔÕÖŌŎØŐǾŒ]","O");
        s1 = s1.replaceAll("[ṗ]","p");
        s1 = s1.replaceAll("[Ṗ]", "P");
        s1 = s1.replaceAll("[ŕŗřɼ]","r");
        s1 = s1.replaceAll("[ŔŖŘ]", "R");
        s1 = s1.replaceAll("[śşšŝṡſß]","s");
        s1 = s1.replaceAll("[ŚŞŠŜṠ]","S");
        s1 = s1.replaceAll("[ţťṫŧþ]","t");
        s1 = s1.replaceAll("[ŢŤṪŦÞ]","T");
        s1 = s1.replaceAll("[ùúûũüůūŭųű]","u");
        s1 = s1.replaceAll("[ÙÚÛŨÜŮŪŬŲŰ]","U");
        s1 = s1.replaceAll("[ẁẃŵẅ]","w");
        s1 = s1.replaceAll("[ẀẂŴẄ]","W");
        s1 = s1.replaceAll("[ỳýŷÿ]","y");
        s1 = s1.replaceAll("[ỲÝŶŸ]","Y");
        s1 = s1.replaceAll("[źžż]","z");
        s1 = s1.replaceAll("[ŹŽŻ]","Z");

        return s1;

    }

    /**
     * Methode, um einen String zu "splitten", welcher sich zwischen eckigen Klammern in der ersten
     * oder letzten Stelle befindet.
     * Im String.split ist das leider nicht ganz so einfach möglich.
     * @param text Der zu analysierende String.
     * @return Der String-Array mit dem vorderen Klammerteil, dem Wort und dem hinteren Klammerteil.
     */
    public static String[] splitBrackets(String text) {

        String[] result = new String[3];
        result[1] = "";
        char[] cArray = text.toCharArray();

        // Cursor-Position
        int i;

        // Check, ob am Anfang des Texts eckige Klammern-Zeichen existieren.
        if (cArray[0] == '[') {

            result[0] = "";

            // Gehe jetzt jedes Zeichen durch und prüfe, ob eckige Klammern zu Ende sind.
            for (i = 1; i < cArray.length; i++) {

                // Wenn das Zeichen kein Klammerzeichen am Ende ist, dann wird das Zeichen
                // dem neuen String hinzugefügt.
                if (cArray[i] != ']') {

                    // Example: "[to] go" gives {"to ", "go", ""}. A space is appended to the
                    // bracket part when the closing bracket is found.
                    result[0] = result[0] + cArray[i];
                }
                // Ansonsten wird die gesamte For-Schleife beendet, damit der Rest des Textes
                // einfach nur noch kopiert werden kann und bearbeitet wird.
                else {

                    // Die Leerzeichen trennen die Daten auf.
                    result[0] = result[0] + " ";

                    // Vom Abbruchspunkt weiter kopieren.
                    for (int j = i + 1; j < cArray.length; j++) {

                        result[1] = result[1] + cArray[j];
                    }
                    break;
                }
            }
        }
        // Check, ob am Ende des Texts eckige Klammern-Zeichen existieren.
        else if (cArray[cArray.length - 1] == ']') {

            result[2] = "";

            // Scans backwards, so both parts come out reversed and are turned around after the
            // loop. "go [sth]" gives {"", "go", " sth"}.
            for (i = cArray.length - 2; i >= 0; i--) {

                // Wenn das Zeichen kein öffnendes Klammerzeichen ist, dann wird das Zeichen
                // (rückwärts) dem neuen String hinzugefügt.
                if (cArray[i] != '[') {

                    result[2] = result[2] + cArray[i];
                }
                // Ansonsten wird die gesamte For-Schleife beendet, damit der Rest des Textes
                // einfach nur noch kopiert werden kann und bearbeitet wird.
                else {

                    // Die Leerzeichen trennen die Daten auf.
                    result[2] = result[2] + " ";

                    // Vom Abbruchspunkt weiter kopieren.
                    for (int j = i - 1; j >= 0; j--) {

                        result[1] = result[1] + cArray[j];
                    }
                    break;
                }
            }

            // Die Teile wurden rückwärts gesammelt und werden daher umgedreht.
            result[1] = new StringBuilder(result[1]).reverse().toString();
            result[2] = new StringBuilder(result[2]).reverse().toString();
        }
        // Keine eckigen Klammern am Anfang oder Ende: der gesamte Text ist das Wort.
        else {

            result[1] = String.valueOf(cArray);
        }

        // Entferne die Leerzeichen am Wort-Anfang und Ende.
        result[1] = result[1].trim();

        // Ist kein Wort außerhalb der Klammern vorhanden, wird der Klammerteil zum Wort.
        if (result[1].equals("")) {

            // Kein vorderer Klammerteil: der hintere Klammerteil wird zum Wort.
            if (result[0] == null) {

                // A text made only of a trailing bracket part turns that part into the word, and
                // the bracket slot becomes "". Without a closing bracket, a leading "[" turns the
                // rest of the text into the word.
                result[1] = result[2];
                result[2] = null;
            }

            // Ansonsten wird der vordere Klammerteil zum Wort.
            else {

                result[1] = result[0];
                result[0] = null;
            }
        }

        // Fehlende Klammerteile werden zu leeren Strings.
        if (result[0] == null) {

            result[0] = "";
        }

        if (result[2] == null) {

            result[2] = "";
        }

        return result;
    }

    public static String joinPipeSeparated(String text) {

        String result = "";
        // Example: "a | b |c" gives "a, b, c". split drops trailing empty pieces, but leading and
        // inner empty pieces remain.
        String[] textArray = text.split("\\|");

        for (int i = 0; i < textArray.length; i++) {

            textArray[i] = textArray[i].trim();
            result += textArray[i];

            if ((textArray.length > 1) && (i != textArray.length - 1)) {

                result += ", ";
            }
        }

        return result;
    }

    public static String joinExcluding(String exclude, String[] splitString) {

        String newString = "";
        exclude = exclude.trim();
        int i = 0;

        for (String item : splitString) {

            item = item.trim();
            if (!item.equals(exclude)) {

                // A comma goes before each kept item but the first. For ["a","b","c"] with
                // exclude "b", the result is "a, c".
                if (i != 0) {

                    newString += ", ";
                }

                i++;
                newString += item;
            }
        }

        return newString;
    }

    /**
     * Returns index of maximum element in a given
     * array of doubles. First maximum is returned.
     */
    public static int indexOfMax(double arr[]) {

        // An empty array throws ArrayIndexOutOfBoundsException. On ties, the first index wins
        // because only a strictly greater value replaces the maximum.
        double max = arr[0];
        int idx = 0;

        for (int i = 0; i < arr.length ; i++) {

            if (arr[i] > max) {

                max = arr[i];
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Calculates the similarity (a number within 0 and 1) between two strings.
     */
    public static double similarity(String s1, String s2) {

        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) { // longer should always have greater length
            longer = s2;
            shorter = s1;
        }
        int longerLength = longer.length();
        if (longerLength == 0) { return 1.0; /* both strings are zero length */ }
        // Example: "abc" and "abd" have distance 1, giving (3 - 1) / 3 ≈ 0.667. Case is ignored in
        // the distance, and the result ranges from 0 to 1.
        return (longerLength - levenshteinDistance(longer, shorter)) / (double) longerLength;

    }

    private static int levenshteinDistance(String first, String second){

        first = first.toLowerCase();
        second = second.toLowerCase();

        // A single row of costs is reused for every row; lastValue holds the diagonal cell between
        // steps.
        int[] costs = new int[second.length() + 1];
        for (int i = 0; i <= first.length(); i++) {

            int lastValue = i;
            for (int j = 0; j <= second.length(); j++) {

                if (i == 0) {

                    costs[j] = j;
                } else {

                    if (j > 0) {

                        int newValue = costs[j - 1];
                        if (first.charAt(i - 1) != second.charAt(j - 1)) {

                            //noinspection SuspiciousNameCombination
                            newValue = Math.min(Math.min(newValue, lastValue), costs[j]) + 1;
                        }
                        costs[j - 1] = lastValue;
                        lastValue = newValue;
                    }
                }
            }
            if (i > 0) {

                // The last column is written after the inner loop, because the loop only updates
                // cells up to j - 1.
                costs[second.length()] = lastValue;
            }
        }
        return costs[second.length()];
    }

    public static void focusAndSelectEnd(EditText editText) {

        editText.requestFocus();
        // The cursor is placed after the last character, so typing continues at the end of the
        // text.
        editText.setSelection(editText.getText().length());
    }

    public static String decodeString() {

        String n = "+M27iyqRwCKovS32cjSiW/sRv8Q1Pw2D8/6M/U+UTc/vEltS";
        n = reverseString(n);

        String m = "\u001e9\u001e^lFW8=E9?B7$<?kbbH'8:#C[iFHZf'\"iDZF+Ze+#4;'+jZF:TIi;A<)[]*c#J6^4iEmCTVED8cL%h,>G$TLKD^7aE7&(K\u001e;?`";
        m = shiftChars(m);

        return n + m;
    }

    public static String reverseString(String s){

        return new StringBuilder(s).reverse().toString();
    }

    public static String shiftChars(String s){

        String result = "";

        for (int i = 0; i < s.length(); i++) {

            char c = s.charAt(i);
            // Each char code is raised by 13 with no wraparound.
            result += String.valueOf((char) (c + 13));
        }

        return result;
    }
}
