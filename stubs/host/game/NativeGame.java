/*
 * Stand-in for the native game: under Robolectric this shadow of MiniEmpire implements its
 * static native callbacks. Each call is printed with its arguments and kept for whoever drives
 * the game (the start and the tests).
 */
package game;

import com.dorlato.an.en4399.MiniEmpire;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(MiniEmpire.class)
public class NativeGame extends ShadowActivity {

    /** the callbacks received so far, as "name(arg, arg)" */
    public static final List<String> calls = new ArrayList<String>();

    private static void called(String name, Object... args) {
        String call = name + Arrays.toString(args).replaceFirst("^\\[", "(").replaceFirst("]$", ")");
        synchronized (calls) {
            calls.add(call);
        }
        System.out.println("native " + call);
    }

    @Implementation
    protected static void updateThailandUserData(String userName, String signStr, int timestamp, String fullSuid,
                                                 String deviceAdid) {
        called("updateThailandUserData", userName, signStr, timestamp, fullSuid, deviceAdid);
    }

    @Implementation
    protected static void getInviteListCallback(String idlist) {
        called("getInviteListCallback", idlist);
    }

    @Implementation
    protected static void inviteCallback() {
        called("inviteCallback");
    }

    @Implementation
    protected static void payWindowClose() {
        called("payWindowClose");
    }

    @Implementation
    protected static void getFBfriendsListCallback(String idlist) {
        called("getFBfriendsListCallback", idlist);
    }
}
