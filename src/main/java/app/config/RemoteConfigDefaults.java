/*
 * Supplies fallback values for remote-configured settings. buildDefaultConfig returns a fresh map
 * from setting key to a literal default, with structured settings kept as JSON text.
 * getWhatsappGroupLinks parses the join_to_whatsapp_group parameter into a list, and on failure
 * adds one built-in link. getCountryValue looks up the default locale's country in an embedded
 * JSON table, and getEmotionTexts loads a string-array resource chosen by emotion name. The three
 * lookup helpers catch their own exceptions and return an empty list, null or the fallback
 * instead, and no state is shared between calls.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.style.personal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.sticker.superman.RemoteConfigHelper;
import core.AppContext;

/**
 * Has no fields and only static, package-private methods, so it is used without an instance from
 * within app.config.
 */
public class RemoteConfigDefaults {
    /**
     * Returns a new list holding the strings of the resource array that matches emotion, or an
     * empty list if anything in the lookup throws.
     */
    static List<String> getEmotionTexts(String emotion) {
        List<String> emotionList = new ArrayList<>();
        try {
            // A switch on a null String throws NullPointerException, which the catch below turns
            // into an empty list. Matching is case-sensitive, so "Happy" does not match "happy"
            // and takes the default branch.
            switch (emotion) {
                case "angry":
                    emotionList.addAll(Arrays.asList(AppContext.get().getResources().getStringArray(R.array.emotion_angry)));
                    break;
                case "happy":
                    emotionList.addAll(Arrays.asList(AppContext.get().getResources().getStringArray(R.array.emotion_happy)));
                    break;
                case "sad":
                    emotionList.addAll(Arrays.asList(AppContext.get().getResources().getStringArray(R.array.emotion_sad)));
                    break;
                case "love":
                    emotionList.addAll(Arrays.asList(AppContext.get().getResources().getStringArray(R.array.emotion_love)));
                    break;
                // Any other name, for example "excited", falls back to the shared emotion_common
                // array rather than producing an empty list.
                default:
                    emotionList.addAll(Arrays.asList(AppContext.get().getResources().getStringArray(R.array.emotion_common)));
                    break;
            }
        } catch (Throwable ignored) {
        }
        // Empty only after an exception. It is an ArrayList filled by addAll rather than the
        // fixed-size Arrays.asList view, so callers can add to or remove from it.
        return emotionList;
    }

    /**
     * Returns the number the embedded table gives for the default locale's country, or null if
     * there is no entry for it.
     */
    static Long getCountryValue() {
        try {
            // Keys are compared with Locale.getCountry(), which returns upper-case codes, so a key
            // written in lower case would never match. Several countries share a value, for
            // example SA, AE and UZ all give 7.
            String countryValJson = "{\"BR\":3,\"ID\":4,\"IN\":5,\"PK\":6,\"SA\":7,\"AE\":7,\"UZ\":7,\"DZ\":8,\"EG\":8,\"ET\":8,\"ER\":8,\"DJ\":8,\"KE\":8,\"LY\":8,\"MA\":8,\"SD\":8,\"SC\":8,\"SO\":8,\"TZ\":8,\"TN\":8,\"UG\":8,\"EA\":8,\"CF\":8,\"US\":9,\"ZA\":10,\"TH\":11,\"MX\":12,\"NG\":13,\"TW\":14,\"SG\":15,\"MY\":16,\"HK\":18,\"TR\":19,\"JP\":20,\"AR\":21,\"RU\":22,\"BY\":22,\"PT\":23,\"ES\":24,\"FR\":25,\"DE\":26,\"GB\":27,\"SN\":28,\"GH\":29}";
            JSONObject jsonObject = new JSONObject(countryValJson);
            // Example: a default locale of en_US gives country "US", and the result is 9L. getLong
            // throws JSONException for a code missing from the table, and the catch turns that
            // into null. The table is parsed again on every call.
            return jsonObject.getLong(Locale.getDefault().getCountry());
        } catch (Throwable ignored) {
        }
        // Reached only when the lookup threw, so callers must handle null rather than expect a
        // default number.
        return null;
    }

    /**
     * Reads the join_to_whatsapp_group parameter from remoteConfig as a JSON array of strings and
     * returns its elements in order.
     */
    static List<String> getWhatsappGroupLinks(FirebaseRemoteConfig remoteConfig) {
        List<String> list = new ArrayList<>();
        try {
            // Uses the same key as the join_to_whatsapp_group default built in buildDefaultConfig.
            String whatsappGroups = RemoteConfigHelper.getString(remoteConfig, "join_to_whatsapp_group");
            // Invalid JSON or a value that is not an array throws JSONException here. A valid
            // empty array "[]" parses without error and returns an empty list, with no fallback
            // added.
            JSONArray array = new JSONArray(whatsappGroups);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception ignored) {
            // Runs on any Exception from reading or parsing. Elements already added are kept, and
            // this link, the same one as the join_to_whatsapp_group default, is appended, so the
            // list is never empty after a failure.
            list.add("https://chat.whatsapp.com/ExampleGroupInvite1");
        }
        return list;
    }


    /**
     * Builds a new HashMap on each call. Values are boxed according to their literal: 3 becomes
     * Integer, 8000L becomes Long and true becomes Boolean. Structured settings are stored as JSON
     * text rather than as maps or lists.
     */
    static Map<String, Object> buildDefaultConfig() {
        Map<String, Object> defaultConfig = new HashMap<>();
        // The only value read at call time instead of written as a literal: the running app's
        // package name, obtained through AppContext.
        defaultConfig.put("android_package", AppContext.get().getPackageName());
        // Same link as the fallback in getWhatsappGroupLinks, so the two must be changed together
        // to stay consistent.
        defaultConfig.put("join_to_whatsapp_group", "[\"https://chat.whatsapp.com/ExampleGroupInvite1\"]");
        defaultConfig.put("join_to_whatsapp_group_pro", "[\"https://chat.whatsapp.com/ExampleGroupInvite2\"]");
        defaultConfig.put("gpa_url", "https://play.google.com/store/apps/details?id=com.style.personal");
        // The join interval, 604800000, is exactly seven times the cancel interval, 86400000.
        defaultConfig.put("join_toast", "{\"interval\":{\"join\":604800000,\"cancel\":86400000},\"cancelable\":true}");
        defaultConfig.put("share_link", "https://share.example");
        // The link field repeats the share_link value as a separate copy, so changing one default
        // leaves the other unchanged.
        defaultConfig.put("share_conf", "{\"link\":\"https://share.example\",\"desc\":\"Make your own stickers for WhatsApp\",\"android_id\":\"com.style.sticker\",\"ios_id\":\"com.calrolin.avatarmaker\",\"img\":\"https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/stickers%2FTextSticker.png?alt=media&token=YOUR_STORAGE_TOKEN\"}");
        // A JSON array of five integers stored as a string, not as a Java list.
        defaultConfig.put("pack_list_tabs", "[2,107,4,110,7]");
        defaultConfig.put("sticker_choose_index", 1);
        defaultConfig.put("pack_share_min", true);
        defaultConfig.put("the_little_boy", "{\"rate\":1,\"self\":true,\"installed\":true,\"version\":0}");
        // Maps package ids to integers for each platform. The ios section is keyed by a numeric id
        // instead of a package name.
        defaultConfig.put("sticker_style_family", "{\"android\":{\"com.stickerstudio.text\":1,\"com.style.sticker\":4,\"com.memeandsticker.textsticker\":3,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"ios\":{\"1630343674\":1}}");
        defaultConfig.put("app_family", "[\"com.memeandsticker.textsticker\",\"com.style.sticker\",\"com.stickerstudio.text\",\"com.style.personal\",\"com.stickerstudio.sticktok\",\"com.stickermobi.avatarmaker\"]");
        defaultConfig.put("content_lang", 0);
        // The L suffix makes this a Long, while neighbours such as content_lang and
        // max_pack_download_count are stored as Integer.
        defaultConfig.put("flash_time", 8000L);
        defaultConfig.put("max_pack_download_count", 3);
        defaultConfig.put("combine_main_quit_ad_pos", false);
        // Maps each position key to a list of entries holding id, preload and timeout. Each id has
        // three colon-separated parts. Seven keys (mi1, pdn2, qdlg, mp1, sac1, spac1 and pac1)
        // have empty lists. Timeouts are 20000, 10000 or 8000 depending on the key.
        defaultConfig.put("ad_pos_conf", "{\"fn1\":[{\"id\":\"A:O:ca-app-pub-0000000000000000/0000000001\",\"preload\":true,\"timeout\":20000}],\"mi1\":[],\"pdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000002\",\"preload\":true,\"timeout\":20000}],\"pdr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000003\",\"preload\":true,\"timeout\":20000}],\"sdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000004\",\"preload\":true,\"timeout\":10000}],\"pl1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000005\",\"preload\":true,\"timeout\":10000}],\"pl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000006\",\"preload\":true,\"timeout\":10000}],\"sl1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000007\",\"preload\":true,\"timeout\":10000}],\"sl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000008\",\"preload\":true,\"timeout\":10000}],\"sl3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000009\",\"preload\":true,\"timeout\":10000}],\"spb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000010\",\"preload\":true,\"timeout\":10000}],\"pdn2\":[],\"qdlg\":[],\"stb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000011\",\"preload\":true,\"timeout\":10000}],\"pci1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000012\",\"preload\":true,\"timeout\":20000}],\"mp1\":[],\"pdd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000013\",\"preload\":true,\"timeout\":20000}],\"sdd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000014\",\"preload\":true,\"timeout\":20000}],\"sb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000015\",\"preload\":true,\"timeout\":20000}],\"pmb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000016\",\"preload\":true,\"timeout\":20000}],\"pcbi1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000017\",\"preload\":true,\"timeout\":20000}],\"sac1\":[],\"spac1\":[],\"pac1\":[],\"srb1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000018\",\"preload\":true,\"timeout\":20000}],\"gcd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000019\",\"preload\":true,\"timeout\":20000}],\"gcspd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000020\",\"preload\":true,\"timeout\":20000}],\"gcspr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000021\",\"preload\":true,\"timeout\":20000}],\"gcr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000022\",\"preload\":true,\"timeout\":20000}],\"sf1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000023\",\"preload\":true,\"timeout\":8000}],\"sf2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000024\",\"preload\":true,\"timeout\":8000}],\"sf3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000025\",\"preload\":true,\"timeout\":8000}],\"pf1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000026\",\"preload\":true,\"timeout\":8000}],\"pf2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000027\",\"preload\":true,\"timeout\":8000}],\"pf3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000028\",\"preload\":true,\"timeout\":8000}]}");
        // Gives six positions the same interval, 12000, which equals refresh_interval in
        // ad_common_conf.
        defaultConfig.put("ad_interval_conf", "{\"sdb1\":{\"interval\":12000},\"pdb1\":{\"interval\":12000},\"spb1\":{\"interval\":12000},\"sgb1\":{\"interval\":12000},\"sb1\":{\"interval\":12000},\"pmb1\":{\"interval\":12000}}");
        // Holds a start and interval pair for each of five feeds. For example, pack_online uses
        // start 2 and interval 4, while the other four feeds use interval 3.
        defaultConfig.put("ad_feed_conf", "{\"pack_online\":{\"start\":2,\"interval\":4},\"sticker_online\":{\"start\":1,\"interval\":3},\"group_online\":{\"start\":2,\"interval\":3},\"sticker_featured\":{\"start\":1,\"interval\":3},\"pack_featured\":{\"start\":1,\"interval\":3}}");
        // The flash_skip bounds, 4000 to 7000, both lie below the flash_time default of 8000. The
        // pdd1 and sdd1 objects here are separate from the lists under the same keys in
        // ad_pos_conf.
        defaultConfig.put("ad_common_conf", "{\"cache_time\":3600000,\"flash_skip\":{\"min\":4000,\"max\":7000},\"timeout\":10000,\"pdd1\":{\"enable\":true,\"style\":0},\"sdd1\":{\"enable\":true,\"style\":0},\"open_ad_interval\":0,\"refresh_interval\":12000}");
        // Values rise as the band narrows, from 0.1 for top50 to 0.8 for top10.
        defaultConfig.put("ad_ltv_threshold", "{\"top50Threshold\":0.1,\"top40Threshold\":0.2,\"top30Threshold\":0.5,\"top20Threshold\":0.6,\"top10Threshold\":0.8}");
        defaultConfig.put("page_change_ad_rate", 0);
        defaultConfig.put("office_contact", "{\"email\":\"info@contact.example\",\"whatsapp\":\"10000000000\",\"facebook\":\"example-page\",\"instagram\":\"example-account\"}");
        defaultConfig.put("ad_pdn2_enable", false);
        defaultConfig.put("ad_main_quit_reverse", false);
        defaultConfig.put("ad_qd1_style", 0);
        // A JSON list of tab descriptors, each with title, tag and childTags, and usually a flag.
        // The title strings use Java escapes for non-ASCII characters. The last entry,
        // sticker_tab_new, has no flag key.
        defaultConfig.put("sticker_tab_tags", "[{\"title\":\"\ud83d\udc36 & \ud83d\ude3b\",\"tag\":\"Dog & Cat\",\"flag\":\"bd81cca5b534e26a70cecb05bbff96f5\",\"childTags\":[\"dog\",\"Cat\",\"\ud83d\udc36\",\"\ud83d\ude3b\"]},{\"title\":\"\ud83d\ude02HaHa\",\"tag\":\"hahahaha\",\"flag\":\"4f0b36a34946153c358f8b243428a1eb\",\"childTags\":[\"Hello\",\"\ud83d\ude02\",\"hahahaha\",\"ok\",\"Like\",\"sorry\",\"Thanks\",\"kkkk\",\"\ud83d\udc4d\"]},{\"title\":\"\ud83d\ude0d\ud83d\ude18\ud83e\udd2a\",\"tag\":\"big emoji\",\"flag\":\"c81ae601a71318b74f6e83a9bf754899\",\"childTags\":[\"\ud83d\ude18\",\"\ud83d\ude02\",\"\ud83d\ude2d\",\"\ud83e\udd26\u200d\u2640\ufe0f\",\"\ud83d\ude0d\",\"\ud83d\udca9\",\"\ud83e\udd84\",\"\ud83c\udf39\",\"\u2764\ufe0f\",\"\ud83d\ude04\"]},{\"title\":\"\ud83e\udda0covid-19\ud83d\ude37\",\"tag\":\"covid-19\",\"flag\":\"5b7f9fa40bdc12072249204cedfa7808\",\"childTags\":[\"\ud83d\ude4f\",\"god bless you\",\"masks\",\"coronavirus\",\"am\u00e9m\",\"blessing\"]},{\"title\":\"\ud83d\ude18Emoji\",\"tag\":\"Emoji\",\"flag\":\"68305e25f5788db069d06c54924af087\",\"childTags\":[\"\ud83d\ude18\",\"\ud83d\ude02\",\"\ud83d\ude2d\",\"\ud83e\udd26\u200d\u2640\ufe0f\",\"\ud83d\ude0d\",\"\ud83d\udca9\",\"\ud83e\udd84\",\"\ud83c\udf39\",\"\u2764\ufe0f\",\"\ud83d\ude04\"]},{\"title\":\"\ud83c\udf39Valentine's Day\",\"tag\":\"Valentine's Day\",\"flag\":\"4678d5958bbde8f684090f72e4cef4aa\",\"childTags\":[\"Rose\",\"Red Heart\",\"Than heart\",\"Air kiss\",\"Emoji valentine\",\"Cartoon valentine\",\"love you\",\"Love\",\"kiss\",\"Love Valentine\",\"flower\"]},{\"title\":\"sticker_tab_new\",\"tag\":\"sticker_tab_new\",\"childTags\":[\"\ud83d\ude0d\",\"\ud83d\ude18\",\"Like\",\"Rose\",\"Emoji\",\"happy birthday\",\"Valentine's Day\"]}]");
        defaultConfig.put("pd_column_count", 3);
        defaultConfig.put("sticker_with_bg", false);
        defaultConfig.put("tos_checked", true);
        defaultConfig.put("pack_details_switch", 2);
        defaultConfig.put("api_bucket", "example-api-bucket");
        // A Long because of the L suffix, like flash_time, while the surrounding numeric defaults
        // are Integer.
        defaultConfig.put("api_expire_time", 300000L);
        // A JSON array of plain caption strings, kept as a single text value.
        defaultConfig.put("meme_text", "[\"Hello Guys\",\"YOU ARE THE BEST\",\"Correct!\",\"I HEAR U\",\"MUCH LOVE\",\"I LOVE YOU\",\"Excuse ME?\",\"LET ME SEE\",\"WHO IS TALKING\",\"I WON'T SAY ANYTHING!\",\"EXCELENTE\",\"THANK YOU\",\"LAST WARNING\",\"PLESS YOU\",\"HOAX!!\",\"PLEASE\",\"PAUSE\",\"GIVE ME FIVE!\",\"Good Morning everyone\",\"Sorry\",\"NO\",\"ONE LOVE!\",\"FOR REAL\uff1f\",\"be careful\",\"YOU ARE MY BROTHER\",\"YOU'RE SWEET!\"]");
        // Stores the host and version as separate fields, together with timeout 20000 and retry 2,
        // rather than as one full URL.
        defaultConfig.put("http_apis", "{\"host\":\"https://api.service.example\",\"version\":\"v1\",\"audit\":1,\"timeout\":20000,\"retry\":2}");
        // Sets reconnection_attempts to 0, with delays bounded between 1000 and 5000.
        defaultConfig.put("wss_apis", "{\"host\":\"https://chat.service.example\",\"reconnection_attempts\":0,\"reconnection_delay\":1000,\"reconnection_delay_max\":5000}");

        // The first and common sections hold identical main, pack and sticker values by default.
        defaultConfig.put("app_entrance", "{\"first\":{\"main\":\"sticker\",\"pack\":\"new\",\"sticker\":\"new\"},\"common\":{\"main\":\"sticker\",\"pack\":\"new\",\"sticker\":\"new\"}}");

        // The waLink field repeats the join_to_whatsapp_group default link.
        defaultConfig.put("group", "{\"id\":\"0gjDNlwTwzca7oAt2s71\",\"waLink\":\"https://chat.whatsapp.com/ExampleGroupInvite1\",\"fbLink\":\"https://www.facebook.com/groups/example-group\"}");
        defaultConfig.put("hd_tab_show_enable", false);
        defaultConfig.put("allow_reward", false);
        defaultConfig.put("support_anim", false);
        defaultConfig.put("pop_banner_enable", false);
        // Every boolean flag defaults to false. wa_load_flag is 2, and both simulate blocks use
        // time 3000 and offset 1000.
        defaultConfig.put("feature_switch", "{\"wa_pack\":false,\"wa_sticker\":false,\"show\":false,\"group\":false,\"search\":false,\"pop_banner\":false,\"wa_load_flag\":2,\"simulate\":{\"sticker\":{\"time\":3000,\"offset\":1000},\"pack\":{\"time\":3000,\"offset\":1000}}}");
        defaultConfig.put("brand_type", 0);
        // Maps three package ids to short labels.
        defaultConfig.put("pkg_install_detect", "{\"com.whatsapp\":\"Official\",\"com.gbwhatsapp\":\"GB\",\"com.whatsapp.w4b\":\"W4b\"}");
        defaultConfig.put("wa_to_download", true);
        defaultConfig.put("user_lifetime_dimension", 24);
        defaultConfig.put("branch_support", false);
        // PD_OPEN_TIMES is defined as SD_OPEN_TIMES, so both keys default to the same Long, 3, and
        // changing SD_OPEN_TIMES changes both defaults.
        defaultConfig.put("pd_open_times", OpenTimesConfig.PD_OPEN_TIMES);
        defaultConfig.put("sd_open_times", OpenTimesConfig.SD_OPEN_TIMES);
        defaultConfig.put("feedback_email", "feedback@mail.example");
        defaultConfig.put("event_conf", "{\"exclude\":[]}");
        defaultConfig.put("rate_dialog_conf", "{\"addTimes\":1,\"enable\":true}");

        // Seven placement sections each map android package ids to integers and set
        // skip_install_app to true. Only LB and default add an ios section. LB also lists one
        // extra package and gives one package 3 where the others give 4.
        defaultConfig.put("app_derivative_v4", "{\"GP-link\":{\"android\":{\"com.memeandsticker.personal\":1,\"com.memeandsticker.textsticker\":4,\"com.style.sticker\":2,\"com.stickerstudio.text\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"skip_install_app\":true},\"Pack\":{\"android\":{\"com.memeandsticker.personal\":1,\"com.memeandsticker.textsticker\":4,\"com.style.sticker\":2,\"com.stickerstudio.text\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"skip_install_app\":true},\"Sticker\":{\"android\":{\"com.memeandsticker.personal\":1,\"com.memeandsticker.textsticker\":4,\"com.style.sticker\":2,\"com.stickerstudio.text\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"skip_install_app\":true},\"LB\":{\"android\":{\"com.memeandsticker.personal\":1,\"com.memeandsticker.textsticker\":3,\"com.style.sticker\":2,\"com.stickerstudio.text\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1,\"com.telegramsticker.tgsticker\":1},\"ios\":{\"1630343674\":1},\"skip_install_app\":true},\"maker_choose\":{\"android\":{\"com.memeandsticker.personal\":1,\"com.memeandsticker.textsticker\":4,\"com.style.sticker\":2,\"com.stickerstudio.text\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"skip_install_app\":true},\"local_ad\":{\"android\":{\"com.memeandsticker.personal\":1,\"com.memeandsticker.textsticker\":4,\"com.style.sticker\":2,\"com.stickerstudio.text\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"skip_install_app\":true},\"default\":{\"android\":{\"com.memeandsticker.personal\":1,\"com.memeandsticker.textsticker\":4,\"com.style.sticker\":2,\"com.stickerstudio.text\":1,\"com.stickerstudio.sticktok\":1,\"com.stickermobi.avatarmaker\":1},\"ios\":{\"1630343674\":1},\"skip_install_app\":true}}");
        defaultConfig.put("sd_spread", "");
        defaultConfig.put("key_resident_notification_style", 0);
        defaultConfig.put("collection_in_big_image", "{\"sp\":false,\"sd\":false}");
        // Both values are JSON strings ("1.3" and "0.7") rather than numbers, so they have to be
        // parsed before use.
        defaultConfig.put("ngallery_config", "{\"sticker_scan_percent_min\":\"1.3\",\"sticker_scan_percent_max\":\"0.7\"}");
        defaultConfig.put("maker_tool_config","{\"text_tool_auto\":false}");
        defaultConfig.put("key_is_open_collection_in_pd", 0);
        defaultConfig.put("key_pd_collection_style",0);
        defaultConfig.put("key_is_open_pack_collection", 0);
        defaultConfig.put("primary_btn_style", "");
        defaultConfig.put("inner_push_config", "");
        // Returns the caller's own map. No reference is kept here, so changes made by the caller
        // do not affect later calls.
        return defaultConfig;
    }

}
