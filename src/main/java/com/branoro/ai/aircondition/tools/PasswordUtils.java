package com.branoro.ai.aircondition.tools;

import android.content.Context;
import android.widget.Toast;

import com.mirage.ac.R;

import java.util.regex.Pattern;

/**
 * Account and password checks of the sign-up screens; a failed check shows its own toast.
 */
public class PasswordUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** The account must be a well-formed email. */
    public static boolean checkAccount(Context context, String account) {
        if (StringUtils.isNullorEmpty(account)) {
            toast(context, R.string.Pleaseenterusername);
            return false;
        }
        if (!isEmail(account)) {
            toast(context, R.string.Emailaccountformatisnotcorrect);
            return false;
        }
        return true;
    }

    /** 6-20 characters, and the confirmation must match. */
    public static boolean checkPassword(Context context, String pwd, String confirm) {
        if (StringUtils.isNullorEmpty(pwd)) {
            toast(context, R.string.Pleaseenterpassword);
            return false;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            toast(context, R.string.Pleasetypeinthepasswordlengthof6to16);
            return false;
        }
        if (!pwd.equals(confirm)) {
            toast(context, R.string.tools_password_mismatch);
            return false;
        }
        return true;
    }

    private static void toast(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }
}
