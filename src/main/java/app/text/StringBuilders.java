/*
 * Stateless static helpers gathered in one class, with no method calling another. Most build
 * strings by concatenation or by appending to a StringBuilder; where a leading int is present, it
 * only sets the builder's capacity. The others do small linear integer and float arithmetic, read
 * an object wrapper from a Parcel, extend camera surface combination lists, create an exception
 * after reporting it, or log fragments.
 */
package app.text;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.camera.core.SurfaceCombination;
import androidx.camera.core.SurfaceConfig;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzayu;

import java.util.ArrayList;

public class StringBuilders {

    public static float linearMapFloat(float value, float offset, float scale, float shift) {
        // Not a range mapping: the value less the offset is multiplied by scale and shifted.
        // Example: (5 - 1) * 2 + 3 = 11.
        return (value - offset) * scale + shift;
    }

    public static int linearMapInt(int value, int offset, int multiplier, int divisor) {
        // Integer math multiplies before dividing, so precision is kept until the last step.
        // Example: (7 - 2) * 10 / 4 = 12, with the remainder dropped. A zero divisor throws
        // ArithmeticException.
        return (value - offset) * multiplier / divisor;
    }

    /**
     * The message and cause go only to zzayu.zzc; the exception returned is built empty.
     */
    public static RemoteException createRemoteException(String message, Throwable cause) {
        zzayu.zzc(message, cause);
        return new RemoteException();
    }

    /**
     * Adds a config built from the type and size to the first combination, appends the second one
     * to the list, and returns a new empty combination for the caller to fill next.
     */
    public static SurfaceCombination addSurfaceCombination(SurfaceConfig.ConfigType configType, SurfaceConfig.ConfigSize configSize, SurfaceCombination surfaceCombination, ArrayList<SurfaceCombination> arrayList, SurfaceCombination surfaceCombination2) {
        surfaceCombination.addSurfaceConfig(SurfaceConfig.create(configType, configSize));
        arrayList.add(surfaceCombination2);
        return new SurfaceCombination();
    }

    /**
     * The parcel is recycled here, so the caller must not read from or reuse it afterwards.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapperInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapperInterface;
    }

    /**
     * The first int is only the initial capacity, not text: concatStringAndInt(16, "id=", 7) gives
     * "id=7".
     */
    public static String concatStringAndInt(int i, String str, int k) {
        return new StringBuilder(i).append(str).append(k).toString();
    }

    public static String concatMixedFive(int i, String s, int index, String str, int k) {
        return new StringBuilder(i).append(s).append(index)
                .append(str).append(k).toString();
    }

    public static String concatThreeStrings(int i, String s, String s1, String s2) {
        return new StringBuilder(i).append(s).append(s1)
                .append(s2).toString();
    }

    /**
     * Changes the caller's builder in place and returns its full text, so any earlier content
     * comes first, followed by the recycler, adapter, layout manager and context.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder stringBuilder) {
        stringBuilder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return stringBuilder.toString();
    }

    /**
     * The caller's builder is changed in place: with String.class, a builder holding "a " and "!",
     * the result is "a String!".
     */
    public static String appendSimpleName(Class clazz, StringBuilder stringBuilder, String str) {
        stringBuilder.append(clazz.getSimpleName());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String concatStringInt(String str, int i) {
        return str +  i;
    }

    public static String concatStringUri(String str, Uri uri) {
        return str + uri;
    }

    public static String concatFragment(String str, Fragment fragment, String message) {
        return str + fragment + message;
    }

    public static String concatStrings(String str, String str2) {
        return str + str2;
    }

    public static String concatThreeStringsPlain(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String appendIntAndString(StringBuilder builder, int index, String str) {
        builder.append(index);
        builder.append(str);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String str, String str2) {
        builder.append(str);
        builder.append(str2);
        return builder.toString();
    }

    public static StringBuilder newBuilderFourStrings(int i, String str, String str2, String str3, String str4) {
        return new StringBuilder(i).append(str).append(str2).append(str3).append(str4);
    }

    public static StringBuilder newBuilderWithString(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderMixed(String s, int left, String str, int right, String str2) {
        return new StringBuilder().append(s).append(left).append(str).append(right).append(str2);
    }

    /**
     * Multiplies, divides, then adds: (10 * 3) / 4 + 1 = 8. A zero divisor throws
     * ArithmeticException.
     */
    public static int scaleThenOffsetInt(int value, int multiplier, int divisor, int offset) {
        return value * multiplier / divisor + offset;
    }

    /**
     * A null string counts as "null", with length 4, so lengthPlusInt(null, 2) returns 6.
     */
    public static int lengthPlusInt(String str, int pos) {
        return String.valueOf(str).length() + pos;
    }

    public static StringBuilder newBuilderTwoStrings(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    /**
     * Logs at verbose level under the given tag, with the fragment's toString appended to the
     * message.
     */
    public static void logFragment(String message, Fragment fragment, String tag) {
        Log.v(tag, message + fragment);
    }
}
