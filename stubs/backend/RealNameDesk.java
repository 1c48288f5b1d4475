// Stand-in for the real-name and anti-addiction part of the SDK's backend server (see SdkServer):
// checks a Chinese resident ID number's format (15 digits, or 17 digits and a check character by
// GB 11643) and birth date, tells adult from minor by age 18 on the server's date, keeps the result
// per device (bd_did) and per user, and answers the remaining play time of the day from that result.
package backend;

import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RealNameDesk {
    static final int MINOR_MINUTES = 90, MINOR_HOLIDAY_MINUTES = 180, GUEST_MINUTES = 60;
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    /** A verification kept: adult or minor. */
    private final Map<String, Boolean> adultByDevice = new ConcurrentHashMap<>(), adultByUser = new ConcurrentHashMap<>();
    /** When each device or user was first asked about today, in server seconds. */
    private final Map<String, Long> firstSeen = new ConcurrentHashMap<>();

    void addTo(SdkServer server) {
        server.add("/game_sdk/light_game/real_name/query", r -> status(adultByDevice.get(device(r))));
        server.add("/game_sdk/light_game/real_name/verify_device", r -> {
            boolean adult = isAdult(r);
            adultByDevice.put(device(r), adult);
            return status(adult);
        });
        server.add("/game_sdk/light_game/real_name/verify_user", r -> {
            String user = r.need("user_id");
            r.need("token");
            boolean adult = isAdult(r);
            adultByUser.put(user, adult);
            return status(adult);
        });
        server.add("/game_sdk/light_game/anti_addiction/info", r -> {
            boolean device = "DEVICE".equals(r.need("type"));
            String key = device ? device(r) : r.need("user_id");
            Boolean adult = (device ? adultByDevice : adultByUser).get(key);
            LocalDate today = LocalDate.now();
            boolean holiday = today.getDayOfWeek() == DayOfWeek.SATURDAY || today.getDayOfWeek() == DayOfWeek.SUNDAY;
            long now = System.currentTimeMillis() / 1000;
            long played = (now - firstSeen.computeIfAbsent(key + "_" + today, k -> now)) / 60;
            int allowance = adult == null ? GUEST_MINUTES : adult ? 24 * 60 - LocalTime.now().toSecondOfDay() / 60
                    : holiday ? MINOR_HOLIDAY_MINUTES : MINOR_MINUTES;
            int remain = (int) Math.max(0, allowance - (adult != null && adult ? 0 : played));
            return new JSONObject().put("remain_time", remain).put("is_holiday", holiday)
                    .put("is_in_minor_limit", adult != null && !adult && remain == 0);
        });
    }

    private static String device(SdkServer.Request r) {
        String did = r.params.get("bd_did");
        return did == null ? "" : did;
    }

    private static JSONObject status(Boolean adult) throws Exception {
        return new JSONObject().put("has_identify_validated", adult != null).put("is_adult", adult != null && adult);
    }

    /** Checks name and ID number; true for an adult, false for a minor; refuses a bad number. */
    static boolean isAdult(SdkServer.Request r) throws SdkServer.Refused {
        String name = r.params.get("identify_name"), id = r.params.get("identify_code");
        if (name == null || name.trim().isEmpty() || id == null) throw new SdkServer.Refused(4, "参数错误");
        LocalDate birth = birthDate(id.toUpperCase());
        if (birth == null || birth.isAfter(LocalDate.now())) throw new SdkServer.Refused(40002, "身份证号不合法");
        return Period.between(birth, LocalDate.now()).getYears() >= 18;
    }

    /** The birth date in a well-formed ID number, or null. */
    static LocalDate birthDate(String id) {
        String digits;
        if (id.matches("\\d{15}")) {
            digits = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[0-9X]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
            if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
            digits = id.substring(6, 14);
        } else {
            return null;
        }
        try {
            return LocalDate.parse(digits, BIRTH);
        } catch (Exception e) {
            return null;
        }
    }
}
