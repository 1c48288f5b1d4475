package service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.mbms.ServiceInfo;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Locale;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class ServiceNameHelper {

    private ServiceNameHelper() {
    }

    /**
     * Helper method typically used with {@link ServiceInfo} to get the service name for the device's
     * current locale.
     *
     * @param context     a {@link Context}
     * @param serviceInfo an instance of {@link ServiceInfo}
     * @return A human-readable name of the content for the given locale or {@code null} if not found.
     */
    @TargetApi(Build.VERSION_CODES.P)
    @Nullable
    @SuppressLint("BanTargetApiAnnotation")
    public static CharSequence getNameForCurrentLocale(@NonNull Context context,
                                                       @NonNull ServiceInfo serviceInfo) {
        // The locale APIs used below need API 28, so older devices always get null instead of a
        // name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }

        LocaleList deviceLocales = context.getResources().getConfiguration().getLocales();
        int numServiceLocales = serviceInfo.getNamedContentLocales().size();

        // No need to search
        if (numServiceLocales == 0) {
            return null;
        }

        // getFirstMatch takes language tags, so each content locale is converted; for example, a
        // locale for US English becomes "en-US".
        String[] serviceLocales = new String[numServiceLocales];
        int i = 0;
        Iterator<Locale> iterator = serviceInfo.getNamedContentLocales().iterator();
        while (iterator.hasNext()) {
            serviceLocales[i++] = iterator.next().toLanguageTag();
        }

        // Picks the first content locale matching the device's preferred locales in their order,
        // or null when none matches (getFirstMatch then answers the device's first locale).
        Locale bestMatch = deviceLocales.getFirstMatch(serviceLocales);

        return bestMatch != null && serviceInfo.getNamedContentLocales().contains(bestMatch) ? serviceInfo.getNameForLocale(bestMatch)
                : null;
    }
}
