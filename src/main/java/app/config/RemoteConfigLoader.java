/*
 * Serves app settings from Firebase Remote Config through a lazily created singleton, combining
 * remote values with built-in fallbacks, debug overrides from SuperConfig and values read through
 * SupermanConfigReader. Construction registers the defaults from RemoteConfigDefaults. Only when
 * that task completes does fetchConfig set a one-hour minimum fetch interval and call
 * fetchAndActivate. Its completion stores a result flag in KeyValueStore, posts a TabEvent and
 * logs timing to Analytics. Most getters read one key, parse it as a number, boolean or JSON, and
 * return a fixed default when the value is empty, malformed or the read throws. Several getters
 * share the feature_switch JSON object.
 */
package app.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.Group;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.bratelio.sticker.data.config.GachaConfig;
import com.bratelio.sticker.data.config.GachaConfigJsonAdapter;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.data.config.RateDialogConf;
import com.bratelio.sticker.data.config.RateDialogConfJsonAdapter;
import com.bratelio.sticker.data.config.StickerOperationStyleConfig;
import com.bratelio.sticker.data.config.StickerOperationStyleConfigJsonAdapter;
import com.bratelio.sticker.moudle.stickers.TabTag;

import ads.request.DoubleVector;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.blocklist.BrandHelper;
import app.blocklist.DownloadCountHelper;
import app.blocklist.WaHelper;

import app.sticker2.StickerPrefs;

import app.base.StickerConfig;

import app.sticker.superman.RemoteConfigHelper;
import app.sticker.superman.SupermanConfigReader;

import app.ui.CrashReporter;
import app.ui.StringUtils;
import app.ui.SuperConfig;

import core.AppContext;

import logging.ElapsedTimer;
import logging.Logger2;

import bus.EventBus;
import bus.TabEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import storage.KeyValueStore;

/**
 * 加载最新的配置信息,
 * 并综合考虑了本地配置信息
 */
public class RemoteConfigLoader {

    /**
     * Holds the single instance; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    private static volatile RemoteConfigLoader instance;
    /**
     * Assigned by init; if FirebaseRemoteConfig.getInstance throws there, it stays null for the
     * life of the loader.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Double-checked locking: the outer null check skips the lock on the common path. The inner
     * check, under the class lock, stops two threads that both saw null from each building a
     * loader and starting a second fetch chain.
     */
    public static RemoteConfigLoader getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigLoader.class) {
                if (instance == null) {
                    instance = new RemoteConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Private so only getInstance creates the loader. On a new object the field is still null, so
     * init runs here and the whole fetch chain starts as a side effect of the first getInstance
     * call.
     */
    private RemoteConfigLoader() {
        if (remoteConfig == null) {
            init();
        }
    }

    /**
     * An exception from obtaining the instance or starting setDefaultsAsync is logged and sent to
     * CrashReporter rather than thrown, so it does not escape getInstance.
     */
    private void init() {
        Logger2.log(LOG_TAG, "init");

        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // The fetch is chained on the defaults task so the built-in values are registered
            // before fetched values are activated. The listener runs on the shared ThreadUtils
            // executor, not on the caller's thread.
            remoteConfig.setDefaultsAsync(RemoteConfigDefaults.buildDefaultConfig())
                    .addOnCompleteListener(ThreadUtils.getExecutor(), task -> onInitFetchComplete(task));

        } catch (Exception e) {
            Logger2.logError(LOG_TAG, "ConfigLoader.init(): ", e);
            CrashReporter.recordException2(e);
        }
    }

    /**
     * Starts the fetch whether setting the defaults succeeded or failed; the task result is not
     * inspected.
     */
    private void onInitFetchComplete(Task task) {
        fetchConfig();
    }

    /**
     * Starts an elapsed timer and an analytics start event, applies the fetch interval, schedules
     * a delayed TabEvent, then fetches and activates. The timer is captured by the completion
     * listener so onFetchComplete can report how long the fetch took. Exceptions thrown while
     * setting this up are ignored.
     */
    private void fetchConfig() {
        try {
            ElapsedTimer timer = new ElapsedTimer();
            timer.start();

            Analytics.startEvent(AppContext.getContext(), "RemoteConfig", 86400000L, "Sync", "Start");

            // With 3600 seconds as the minimum interval, Firebase answers fetches made within an
            // hour of the last successful one from its cache instead of contacting the server.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Posted after a delay of 10000, independent of the fetch, so subscribers receive it
            // even if the fetch never completes.
            EventBus.getInstance().postDelayed(new TabEvent(200003, String.valueOf(false)), 10000L);
            remoteConfig.fetchAndActivate().addOnCompleteListener(ThreadUtils.getExecutor(), task -> onFetchComplete(timer, task));
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the ThreadUtils executor for both success and failure. It marks that a fetch attempt
     * finished, notifies subscribers with a TabEvent, and logs the outcome together with its
     * duration.
     */
    private void onFetchComplete(ElapsedTimer elapsedTimer, Task task) {
        Logger2.log(LOG_TAG, "Fetch Succeeded => " + task.isSuccessful());

        // Stored as true even when the fetch failed, so the flag records that an attempt
        // completed, not that fresh values are active.
        KeyValueStore.getInstance().put(KEY_RC_CONFIG_HAS_RESULT, Boolean.TRUE);
        EventBus.getInstance().post(new TabEvent(200001, String.valueOf(false)));

        // Elapsed nanoseconds are divided by 1000000 to give milliseconds before formatting; for
        // example, 1500000000 ns becomes 1500. ContentLang is read through getContentLang at
        // completion time.
        Analytics.logEvent(
                AppContext.getContext(),
                "RemoteConfig",
                Analytics
                        .newParams()
                        .put("time", Analytics.formatTime(elapsedTimer.elapsedNanos() / 1000000L))
                        .put("ContentLang", String.valueOf(getContentLang()))
                        .build(),
                86400000L,
                "Sync",
                task.isSuccessful() ? "Succ" : "Failed");
    }

    /**
     * Generic numeric read by key. Any exception yields 0, which cannot be told apart from a
     * stored 0.
     */
    protected long getLongConfig(String key) {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The built-in address is returned only when the read throws; an empty stored string is
     * returned as is.
     */
    public String getFeedbackEmail() {
        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_FEEDBACK_EMAIL);
        } catch (Exception e) {
            return "reviews@exampleapp.example";
        }
    }

    /**
     * share_conf is a JSON object. A read failure, invalid JSON or a missing "link" key all fall
     * back to the built-in link, because getString throws on a missing key.
     */
    public String getShareLink() {
        try {
            String shareConf = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SHARE);
            JSONObject json = new JSONObject(shareConf);
            return json.getString("link");
        } catch (Exception e) {
            return "https://share.exampleapp.example";
        }
    }

    /**
     * Reads "ios_id" from the same share_conf object as getShareLink; any failure returns the
     * placeholder id.
     */
    public String getIosId() {
        try {
            String shareConf = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SHARE);
            JSONObject json = new JSONObject(shareConf);
            return json.getString("ios_id");
        } catch (Exception e) {
            return "0000000000";
        }
    }

    /**
     * Reads the same share_conf as getShareLink. A missing "desc" gives the built-in text.
     */
    public String getShareText() {
        try {
            String shareConf = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SHARE);
            JSONObject json = new JSONObject(shareConf);
            return json.getString("desc");
        } catch (Exception e) {
            return "Make your own stickers for WhatsApp";
        }
    }

    /**
     * Plain string read; the built-in link applies only when the read throws.
     */
    public String getIosLink() {
        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_IOS_LINK);
        } catch (Exception e) {
            return "https://itunes.apple.com/app/id0000000000?mt=8";
        }
    }

    /**
     * The default depends on StickerConfig.defaultType: 2 when it is enabled, otherwise 1. That
     * default covers an empty feature_switch, a missing or non-numeric wa_load_flag, and any parse
     * error.
     */
    public int getWaLoadFlag() {
        int defVal = ((StickerConfig.defaultType.isEnabled()) ? 2 : 1);
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return defVal;
            }
            JSONObject json = new JSONObject(cfg);
            return json.optInt("wa_load_flag", defVal);
        } catch (Exception e) {
        }
        return defVal;
    }

    /**
     * Defaults to true on any Throwable, unlike most boolean getters here, which default to false.
     */
    public boolean isWaToDownload() {
        try {
            return RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_WA_TO_DOWNLOAD);
        } catch (Throwable ignore) {

        }
        return true;
    }

    /**
     * Debug builds force search on before anything is read. Otherwise feature_switch.search
     * decides, and it is false when the value is absent or cannot be parsed.
     */
    public boolean isSearchEnabled() {
        if (SuperConfig.isDebugEnabled()) {
            return true;
        }

        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return false;
            }
            JSONObject json = new JSONObject(cfg);
            return json.optBoolean("search", false);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Reads the pop_banner field of feature_switch; false for an empty string, a missing key or
     * invalid JSON.
     */
    public boolean isPopBannerEnabled() {
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return false;
            }
            JSONObject json = new JSONObject(cfg);
            return json.optBoolean("pop_banner", false);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Unlike the other feature_switch flags, tester_login defaults to true for an empty config, a
     * missing key and a parse error. It stays on unless it is explicitly set to false.
     */
    public boolean isTesterLoginEnabled() {
        if (SuperConfig.isDebugEnabled()) {
            return true;
        }
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return true;
            }
            JSONObject json = new JSONObject(cfg);
            return json.optBoolean("tester_login", true);
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * The SDK check comes first, so on any release newer than Q (API 29) this returns false even
     * in debug builds. At or below Q, debug forces true; otherwise feature_switch.wa_sticker
     * decides, with false as the default.
     */
    public boolean isWaStickerEnabled() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return false;
        }

        if (SuperConfig.isDebugEnabled()) {
            return true;
        }
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return false;
            }
            JSONObject json = new JSONObject(cfg);
            return json.optBoolean("wa_sticker", false);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Same order as isWaStickerEnabled but reads wa_pack: false on releases newer than Q, true in
     * debug, otherwise the remote flag with false as the default.
     */
    public boolean isWaPackEnabled() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return false;
        }

        if (SuperConfig.isDebugEnabled()) {
            return true;
        }
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return false;
            }
            JSONObject json = new JSONObject(cfg);
            return json.optBoolean("wa_pack", false);
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * The fallback of 3 applies only when the read throws; a stored 0 is returned unchanged.
     */
    public long getMaxPackDownloadCount() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_MAX_DOWNLOAD_COUNT);
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * The fallback of 5000 applies only when the read throws.
     */
    public long getFlashTime() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_FLASH_TIME);
        } catch (Exception e) {
            return 5000;
        }
    }

    /**
     * In debug builds with content language 3 or 4, returns the matching built-in JSON array
     * without reading remote config. Otherwise it returns meme_text as stored, and the English
     * array below only if the read throws. Callers receive a JSON array string and parse it
     * themselves.
     */
    public String getMemeText() {
        if (SuperConfig.isDebugEnabled() && getContentLang() == 3L) {
            return "[\"APAGOU MAS EU Vi\",\"Mentindo ne\",\"Oooooooo\",\"Acho que vc tem problema\",\"Eu acho que tu queima\",\"Te amo\",\"Que bicho burro\",\"Tô nem aí\",\"All que odioo\",\"Bom dia\",\"Bom noite\",\"Boa tarde\",\"A paz do senhor\",\"God bless you\",\"amém\",\"Thanks\",\"Sorry\",\"Hi\",\"Ok\",\"No\",\"Like\",\"Oiie!!\",\"O que Foi\",\"Adolo!\",\"BLZ\",\"Foge\",\"Hoje eu acordei com vontade de dormir\",\"Saudade\",\"Vc mora aqui\",\"Ah que amor..\",\"Oh pra tu..\",\"Eu to so observando\",\"To aqui pra te ouvir\",\"Te quero amor\",\"A paz de deus\",\"Ai que tudo\",\"Hahahahaha\",\"Linda\",\"Beijim pra tu\",\"Te quero pra mim\",\"VC e um amor\",\"Ah pronto\",\"Vc usou alguma erva hj?\",\"Corre !!!\",\"Sei\",\"Que isso amorzinho\",\"Eu tih amuse mil milhões\",\"Eu te amo muito\",\"Eu amo vc\",\"Coisa mais fofa mudos\",\"I love you\",\"Eu te amo mil milhões\",\"Todo meu amor pra vc\",\"Te adoro\",\"Eu te amo\",\"Nossa que lixo\",\"Beijo pra vc\",\"Quieto\",\"Oi group\",\"Poxa vida\",\"To do olho em vc\",\"Xelim pah tuh\",\"to na área\",\"Te adoroo!!!\",\"Humm !\",\"Ei tu e??\",\"Aham\",\"Oooooh\",\"Me beija que passa\",\"Bora !!\",\"Tu bebeu foi abestalhado\",\"Se ficar puto e pior\",\"Quero nem ver\",\"Coitada\",\"E ai, sai?\",\"Eu sou seu\",\"Ola grupo cheguei\",\"pra você\",\"Tu não é gente\",\"Eu so dificil\",\"Beijos\",\"Oiiiiieeee\",\"Agora parece que piorou\",\"Adoro!\",\"Eu acho que não\",\"Aqui ooo\",\"Boom!!\",\"Arrasou!!\",\"E forte!\",\"Ola!\",\"Dá pra parar\",\"Que amor\",\"Bom dia grupo\",\"Jesus te ama\",\"Ai meu cu\",\"Oh no\",\"Jajajaja\",\"Tome tipo dragão\",\"Muito bem!\",\"Paz\",\"Tem cuscuz ai?\",\"TROUXA!\",\"Te adoro\",\"Hoooooo!!!\",\"não vou não\",\"Tchau\",\"Menos ta\",\"Pra vc\",\"Feliz sábado\",\"Me da\",\"Cerveja?\",\"kkkk... Morri\",\"Monte de beijinhos\",\"Nem sei\",\"Muito obrigada!\",\"Chega !!\",\"Aqui ta\",\"Nossa!!\",\"Oi gatinha\",\"Se cuida\",\"Tem cuscuz?\",\"Ta bom...\",\"Gratidao\",\"Paz e amor\",\"Aff\",\"Aqui E\",\"Triste\",\"Sdds meu nenê\",\"Que baixaria\",\"Happy Birthday\",\"E golpe!\",\"Chupa\",\"Mia\",\"Pica\",\"Por favor\",\"Ta doida!?\",\"Mais que...\",\"Ai q lindo\",\"EITA\",\"Nao\",\"Rindo ate\",\"Oxi\",\"Sai\",\"Me respeita\",\"Que doideira\",\"Eu ja vi\",\"RI RI RI\",\"Top\",\"Complicado\",\"Nossa\",\"Que\",\"Lixo\",\"kiloguraa\",\"Besoso\",\"NOSSAAA\",\"Coisa linda\",\"Essa aqui\",\"Beleza mano!!\",\"BRIGA!\",\"Cheguei\",\"Okay\",\"Pode\",\"Vai Grita?\",\"Cuida de mim!!!\",\"Irresistivel\",\"Serio?\",\"Melhor\",\"Fake\",\"Me deixa\",\"OTO\",\"Ta em shock??\",\"Se liga\",\"Aff\",\"Bora povo!!!\",\"Obrigado\",\"Sapatao\",\"Eu to calma\",\"AMOR\",\"Eeeiii!!!\",\"Pra vc!\",\"Pallaaaa!!\",\"Verdade\",\"Deculpe\",\"Saudades\",\"rsrs...\",\"Tchau\",\"Tedio\",\"O LOCO!\",\"Onwww\",\"Ta dboa\",\"Hummmmmmm\",\"Pessoal\",\"Ebaaa\",\"Gostei\",\"Jura\",\"Serio\",\"AZIDEIA\",\"JAMO\",\"JUNTO\",\"Oi gatinha\",\"Qui sono\",\"Rindo mas de mascara\",\"Fica com deus\",\"Kopi\",\"permisi...\",\"Avimaria!\",\"Lasqueira\",\"Para ti\",\"Que fofin!\",\"ITI MALIA\",\"Continue\",\"Por favor, pare!\",\"VAI TRABALHA!\",\"Delicia\",\"Valeeei-me\",\"Suma daqui\",\"Gostei nao\",\"Acorda gente\",\"Estou aqui!\",\"PUTS!\",\"HOJE\",\"TEM\",\"OM GILA YA\",\"BODO!!!\",\"WADUH\",\"SODOK\",\"BJU\",\"Qui aconteceu?!\",\"Deixe de onda\",\"Rachando de rir!!!\",\"Menos\",\"Bora!\",\"Ate Logo!\",\"Tenha um\",\"PARABENS!!\",\"FIM DE PAPO\",\"Te quiero\",\"Ai lasco\",\"Uauh que lindo\",\"Estou bem!\",\"Como uai\",\"Estou bem, e doce?\",\"Sextouuu\",\"Digo e nada!\",\"lindeza!!!\",\"Shhh..\",\"Meu deus!\",\"omen!..\",\"Ta bom então...\",\"Ainn como eu te amo!\",\"Se joga\",\"Que fome!\",\"Legal\",\"Beleza\",\"E isso ai\",\"Amei\",\"Nossa\",\"Boa sorte\",\"De novo isso!?\",\"Nao creio!\",\"Chocada\",\"Insensivel\",\"Fazer o q?\",\"Muito triste\",\"Megoei\",\"Nao gostei\",\"Nem ligo\",\"Combinado\",\"Tudo bem?\",\"Ta doido!?\",\"Triste\",\"Que friooooo\",\"Oi amo\",\"E pra ficar em casa\",\"Sai do zap\",\"HUMMM!\",\"TEXT ME!\",\"Que Foi Criatura?\",\"Como assim?\",\"Fica a dica\",\"Repete\",\"Positivo\",\"Oi blz\",\"Tchau\",\"Relaxa\",\"Tamos juntos\",\"Tudo bem?\",\"PARA QUE TA FEIO\",\"Amigos!\",\"Amore!\",\"marcia!!!\",\"Orlandinho!\",\"Meus amores!\",\"Psiu\",\"QUE MENTIRAA\",\"Fala querida\",\"Para de graca\",\"Agiliza\",\"Tmj\",\"VC MORA AQUI\",\"Bom dia amor da minha vida\"]";
        }

        if (SuperConfig.isDebugEnabled() && getContentLang() == 4L) {
            return "[\"CILUK..BAA!!\",\"NgaPusi\",\"Hello\",\"Ok\",\"Good\",\"OTW!\",\"Love\",\"Sorry\",\"No\",\"Iki kopine!\",\"Like\",\"Love you\",\"Thanks\",\"Hi\",\"Kopi mas\",\"Oke mas bro\",\"Sipp\",\"Ngopi\",\"Udah ahh cape\",\"Lemes\",\"Siap kang\",\"Anget\",\"hahaha\",\"Wooy\",\"Dasar pedut\",\"Kalem ae mas\",\"Hayang nenen\",\"Kasih Tahu gak ya...?\",\"Tak cium lo kamu\",\"Kopi ABC\",\"SIAP\",\"Pusing guess..\",\"Tuman!!\",\"Isin aku...\",\"Beech..\",\"Waduh\",\"Boddo...\",\"ammat...!!\",\"Siap 86\",\"idiiic....\",\"Bodo amaat\",\"Oke bosskuh\",\"WOW\",\"Hadeuuuh\",\"Nyimak\",\"Dasar pedut!\",\"NAH!\",\"KALO AKU SIH...\",\"OTW GAN...\",\"Ngopi Atuh...\",\"Aku gigit nih\",\"Siaap!!\",\"Waduh berabe\",\"Mantap oom\",\"Yg penting\",\"Oke coy!\",\"Saha eta\",\"Serius lu\",\"Preettt\",\"Siap gan\",\"Kabur!\",\"Ayah jelled..\",\"Wetengku ngelih\",\"Good morning\",\"Sabel\",\"Lapan enem!!!\",\"Waiki\",\"EMMM\",\"Sini\",\"Wouw!\",\"Nyong wis mbatin\",\"Sokor\",\"JOSSS\",\"Thoyyib\",\"Ewerr\",\"AMBYAAARR..\",\"NGOPI DULU...\",\"berat...\",\"beraaatt...\",\"mantap..!\",\"Omaigot\",\"IYA\",\"INGIN\",\"Tepak wis!\",\"SIYAP!\",\"HAYU\",\"Kita senam\",\"KABUURR\",\"Catat\",\"Haaaaa!!\",\"BACOTKI KANDA\",\"KABUR AAH\",\"MOSOOOKK...\",\"masuk!!!\",\"SEMANGAT\",\"Aku monitor wae\",\"Apa??\",\"MANTEB\",\"TENAN\",\"Astaga\",\"Ugh\",\"Cakepp\",\"ALAMAK...\",\"FUCEK\",\"OPO SEH?\",\"Suwek luh..\",\"Gemblung\",\"Aarissann\",\"Tante Jelek\",\"GRUP\",\"SEPI\",\"ADUS\",\"SIK\",\"WAE\",\"Ngapusi\",\"WKWKWKWKWKWK\",\"TERUSNO!!!\",\"DASAR PEDUT!\",\"BUSET\",\"TERIMA KASIH\",\"Miss you\",\"Terimakasih\",\"Maca ciii..\",\"TOOS\",\"SERIUS?\",\"LANJUT\",\"Siyaapp..\",\"SING SABAR LUR\",\"Wedhus\",\"PIKNIK DONG!\",\"Liidiiiiiih\",\"lariii...!\",\"HOAX\",\"Mangkat\",\"KALEM\",\"WEDUUSSS..\",\"Ngelih\",\"Terima kasih\",\"Xixixixi\",\"Muehehehe\",\"Ambyaarr\",\"Duh Gusti\",\"Stop wa!!!\",\"SHALST\",\"DULU\",\"Saatnya\",\"Sholat\",\"Marhrib\",\"Waalaikumsalam\",\"Assala\",\"Mu'alai\",\"Kum\",\"Aamiin\",\"Bagus\",\"Banget\",\"sama2\",\"SIAP,BU!\",\"Apee\",\"Happy weekend\",\"Cakep!\",\"HADUH\",\"LUPA\",\"HADUH LUPA\",\"GUE GITHU LOH\",\"LUAR BIASA\",\"AMAIN\",\"WA'ALAIKUM SALAM\",\"HAYO!!\",\"ENTAHLAH\",\"AYUK BERBAGI\",\"Diam\",\"Emas\",\"Diam itu Emas\",\"Let's go\",\"INGAT DOSA\",\"Waduh berat nih..\",\"Santai\",\"Santai Seperti di pantai\",\"Nikah YUK!\",\"Harus Saber..\",\"Nggak enact bodi\",\"INNALILIAAH\",\"Loos GAK REWELL\",\"PAGI SAYANG\",\"NGONO TAH?\",\"Terma kasih\",\"Nih tisu\",\"eyy......\",\"Perfect!\",\"TIMPUK NIH\",\"Gk wani ndelok\",\"BAE BANA LAH!\",\"Set Dah!!!\",\"PIJET SIK\",\"Aslinaa...???\",\"Mak Gedek\",\"Ogah\",\"Emoh\",\"OJO RIBUT\",\"Good Night\"]";
        }

        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_MEME_TEXT);
        } catch (Exception e) {
        }
        return "[\"Hello Guys\",\"YOU ARE THE BEST\",\"Correct!\",\"I HEAR U\",\"MUCH LOVE\",\"I LOVE YOU\",\"Excuse ME?\",\"LET ME SEE\",\"WHO IS TALKING\",\"I WON'T SAY ANYTHING!\",\"EXCELENTE\",\"THANK YOU\",\"LAST WARNING\",\"PLESS YOU\",\"HOAX!!\",\"PLEASE\",\"PAUSE\",\"GIVE ME FIVE!\",\"Good Morning everyone\",\"Sorry\",\"NO\",\"ONE LOVE!\",\"FOR REAL？\",\"be careful\",\"YOU ARE MY BROTHER\",\"YOU'RE SWEET!\"]";
    }

    /**
     * Resolution order: a local override from SupermanConfigReader wins, then content_lang from
     * remote config. A remote 0 is replaced by RemoteConfigDefaults.getCountryValue, and 1 is used
     * when that is null or anything throws. Example: no override, remote 0 and country value 2
     * give 2; no override, remote 0 and a null country value give 1.
     */
    public long getContentLang() {
        try {
            Long localLang = SupermanConfigReader.getLongOrNull(KEY_RC_CONTENT_LANG);
            if (localLang != null) {
                return localLang;
            }
            long lang = RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONTENT_LANG);
            if (lang == 0L) {
                Long defaultLang = RemoteConfigDefaults.getCountryValue();
                if (defaultLang == null) {
                    return 1L;
                }
                lang = defaultLang;
            }
            return lang;
        } catch (Exception e) {
        }
        return 1L;
    }

    /**
     * the_little_boy is a JSON object shared with the next three getters. "installed" defaults to
     * true for an empty or invalid config.
     */
    public boolean isLittleBoyInstalled() {
        try {
            String payload = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_INSTALLED);
            if (TextUtils.isEmpty(payload)) {
                return true;
            }
            JSONObject json = new JSONObject(payload);
            return json.optBoolean("installed", true);
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Reads "self" from the_little_boy; true when empty, missing or invalid.
     */
    public boolean isLittleBoySelf() {
        try {
            String payload = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_INSTALLED);
            if (TextUtils.isEmpty(payload)) {
                return true;
            }
            JSONObject json = new JSONObject(payload);
            return json.optBoolean("self", true);
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Reads "rate" as a double and narrows it to float; 1.0 when empty, missing or invalid.
     */
    public float getRate() {
        try {
            String payload = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_INSTALLED);
            if (TextUtils.isEmpty(payload)) {
                return 1.0f;
            }
            JSONObject json = new JSONObject(payload);
            return (float) json.optDouble("rate", 1.0);
        } catch (Exception e) {
        }

        return 1.0f;
    }

    /**
     * Reads "version". Starting from 0 means an empty config, a missing key and a parse error all
     * return 0.
     */
    public int getVersionWithLittleBoy() {
        int version = 0;
        try {
            String payload = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_INSTALLED);
            if (TextUtils.isEmpty(payload)) {
                return version;
            }
            JSONObject json = new JSONObject(payload);
            version = json.optInt("version", 0);
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Short-circuit order: the SuperConfig flag first, then WaHelper, and support_anim is read
     * only when both are false. If anything throws, only the SuperConfig flag is returned, so an
     * exception from WaHelper also drops the remote value.
     */
    public boolean isAnimSupported() {
        try {
            return SuperConfig.isAnimSupport()
                    || WaHelper.supportsAnimatedStickers(true)
                    || RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_SUPPORT_ANIM);
        } catch (Exception e) {
            return SuperConfig.isAnimSupport();
        }
    }

    /**
     * false when the read throws.
     */
    public boolean isCombineMainQuitAdPos() {
        try {
            return RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_COMBINE_MAIN_QUIT_AD_POS);

        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAlwaysEnabled() {
        return true;
    }

    /**
     * Starts from built-in routes: main to sticker, and sticker and pack to daily_top. It overlays
     * the "first" object of app_entrance on first use, or "common" otherwise; remote keys replace
     * or add entries. Example: first use with {"first":{"main":"pack"}} maps main to pack and
     * keeps sticker to daily_top. An unknown from returns fallback.
     */
    public String getAppEntranceTarget(String from, String fallback) {
        boolean isFirstUse = StickerPrefs.isFirstIn();
        Map<String, String> defaultGuide = new HashMap<>();
        defaultGuide.put("main", "sticker");
        defaultGuide.put("sticker", "daily_top");
        defaultGuide.put("pack", "daily_top");
        try {
            String raw = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_APP_ENTRANCE);
            JSONObject json = new JSONObject(raw);
            JSONObject config = json.optJSONObject(isFirstUse ? "first" : "common");
            // If the chosen object is missing, config is null and keys() throws; the catch then
            // leaves the built-in routes in place.
            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                defaultGuide.put(key, config.optString(key, ""));
            }
        } catch (Exception ignore) {

        }

        // Uses containsKey rather than a null check, so a key mapped to an empty string returns ""
        // instead of the fallback.
        if (defaultGuide.containsKey(from)) {
            return defaultGuide.get(from);
        }

        return fallback;
    }

    /**
     * The long is narrowed with a plain cast that keeps only the low 32 bits; 0 on error.
     */
    public int getStickerChooseIndex() {
        try {
            return (int) RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_STICKER_CHOOSE_INDEX);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Chooses the rate in three steps: the remote taichi30_value, then the built-in table keyed by
     * the default locale's country, then 0.02. A remote 0 and a read failure both count as unset.
     * Example: remote 0 with country US gives 0.05; a country not in the table gives 0.02.
     */
    public double getTaichi30Rate() {
        Map<String, Double> defaultRateMap = new HashMap<>();
        defaultRateMap.put("BR", 0.02);
        defaultRateMap.put("TW", 0.04);
        defaultRateMap.put("DE", 0.02);
        defaultRateMap.put("JP", 0.03);
        defaultRateMap.put("HK", 0.03);
        defaultRateMap.put("KR", 0.04);
        defaultRateMap.put("IT", 0.02);
        defaultRateMap.put("ES", 0.02);
        defaultRateMap.put("SA", 0.03);
        defaultRateMap.put("US", 0.05);
        defaultRateMap.put("TH", 0.02);
        defaultRateMap.put("MX", 0.015);
        defaultRateMap.put("ID", 0.02);
        defaultRateMap.put("CN", 0.90);
        double rate = 0;
        try {
            rate = RemoteConfigHelper.getDouble(remoteConfig, KEY_RC_CONFIG_TAICHI30_VALUE);
        } catch (Exception e) {
        }
        if (rate == 0) {
            Locale locale = Locale.getDefault();
            // getCountry can return an empty string, and an empty or unlisted code falls through
            // to the final 0.02.
            String country = locale.getCountry();
            if (defaultRateMap.containsKey(country)) {
                rate = defaultRateMap.get(country);
            }
        }
        if (rate == 0) {
            rate = 0.02;
        }
        return rate;
    }

    public boolean isAdMainQuitReverse() {
        try {
            return RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_AD_MAIN_QUIT_REVERSE);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAdPdn2Enabled() {
        try {
            return RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_AD_PDN2_ENABLE);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when ad_qd1_style is exactly 1; any other value or an error gives false.
     */
    public boolean isAdQd1Style() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_AD_QD1_STYLE) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isRewardAllowed() {
        try {
            return RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_ALLOW_REWARD);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the "android" object of sticker_style_family as package-to-weight pairs. It falls back
     * to this app's package with weight 1 when the config is empty, the object is missing, or the
     * weights sum below 1. Example: {"android":{"a":2,"b":0}} gives {a=2, b=0}, while
     * {"android":{"a":0}} gives the fallback. The fallback map is immutable; the parsed map is a
     * mutable HashMap.
     */
    public Map<String, Integer> getStickerStyleFamilyAndroid() {
        try {
            String raw = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_STICKER_STYLE_FAMILY);
            if (TextUtils.isEmpty(raw)) {
                return Collections.singletonMap(AppContext.getContext().getPackageName(), 1);
            }
            Map<String, Integer> result = new HashMap<>();
            JSONObject json = new JSONObject(raw);
            JSONObject groups = json.optJSONObject("android");
            // A missing "android" object leaves groups null, and keys() then throws into the
            // catch, which returns the fallback.
            Iterator<String> iterator = groups.keys();
            int total = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optInt turns a non-numeric weight into 0. Negative weights are added to the
                // total, so they can pull it below 1 and trigger the fallback.
                int value = groups.optInt(key, 0);
                total += value;
                result.put(key, value);
            }
            if (total < 1) {
                return Collections.singletonMap(AppContext.getContext().getPackageName(), 1);
            }
            return result;
        } catch (Exception e) {
        }
        return Collections.singletonMap(AppContext.getContext().getPackageName(), 1);
    }

    /**
     * Same as getStickerStyleFamilyAndroid but reads "ios" and falls back to a single placeholder
     * id with weight 1.
     */
    public Map<String, Integer> getStickerStyleFamilyIos() {
        try {
            String raw = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_STICKER_STYLE_FAMILY);
            if (TextUtils.isEmpty(raw)) {
                return Collections.singletonMap("0000000000", 1);
            }
            Map<String, Integer> result = new HashMap<>();
            JSONObject json = new JSONObject(raw);
            JSONObject groups = json.optJSONObject("ios");
            Iterator<String> iterator = groups.keys();
            int total = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                int value = groups.optInt(key, 0);
                total += value;
                result.put(key, value);
            }
            if (total < 1) {
                return Collections.singletonMap("0000000000", 1);
            }
            return result;
        } catch (Exception e) {
        }
        return Collections.singletonMap("0000000000", 1);
    }

    /**
     * false on any Throwable.
     */
    public boolean isFeaturedStickerNoPadding() {
        try {
            return RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_FEATURED_STICKER_NO_PADDING);
        } catch (Throwable ignore) {

        }
        return false;
    }

    /**
     * Applies only on releases newer than Q; at API 29 or below it returns false. Each of three
     * counters in app_derivative_download_count limits one page type. A type is limited when its
     * configured count is positive and the DownloadCountHelper count for that type has reached it.
     * Example: sd_download_count 5 with 5 SD downloads gives 5 - 5 = 0 >= 0, so the result is
     * limited.
     */
    public boolean isAppDerivativeDownloadLimited() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                return false;
            }
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_APP_DERIVATIVE_DOWNLOAD_COUNT);
            if (StringUtils.isEmptyText(cfg)) {
                return false;
            }
            JSONObject json = new JSONObject(cfg);
            int sdCount = json.optInt("sd_download_count");
            int pdCount = json.optInt("pd_download_count");
            int spCount = json.optInt("sp_download_count");

            boolean isAppDerivativeDownloadLimitedBySd = false;
            boolean isAppDerivativeDownloadLimitedByPd = false;
            boolean isAppDerivativeDownloadLimitedBySp = false;

            if (DownloadCountHelper.INSTANCE
                    .getDownloadCount(DownloadCountHelper.DownloadPageType.SD)
                    - sdCount >= 0) {
                // The positive-count test stops a missing or zero limit, which optInt reads as 0,
                // from blocking: any download count minus 0 passes the >= 0 check.
                isAppDerivativeDownloadLimitedBySd = sdCount > 0;
            }
            if (DownloadCountHelper.INSTANCE
                    .getDownloadCount(DownloadCountHelper.DownloadPageType.PD)
                    - pdCount >= 0) {
                isAppDerivativeDownloadLimitedByPd = pdCount > 0;
            }
            if (DownloadCountHelper.INSTANCE
                    .getDownloadCount(DownloadCountHelper.DownloadPageType.SP)
                    - spCount >= 0) {
                isAppDerivativeDownloadLimitedBySp = spCount > 0;
            }

            // Any one reached limit is enough to return true.
            return isAppDerivativeDownloadLimitedBySd || isAppDerivativeDownloadLimitedByPd || isAppDerivativeDownloadLimitedBySp;
        } catch (Throwable ignore) {

        }
        return false;
    }

    /**
     * Parses gacha_config with the generated Moshi adapter. requireNonNull turns a null result
     * into an exception, so null, empty or invalid JSON all return a default-constructed
     * GachaConfig.
     */
    public GachaConfig getGachaConfig() {
        try {
            String raw = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_GACHA_CONFIG);
            JsonAdapter<GachaConfig> adapter = new GachaConfigJsonAdapter(new Moshi.Builder().build());
            return Objects.requireNonNull(adapter.fromJson(raw));
        } catch (Throwable ignore) {

        }
        return new GachaConfig();
    }

    /**
     * false on any Throwable.
     */
    public boolean isGachaEnabled() {
        try {
            return RemoteConfigHelper.getBoolean(remoteConfig, KEY_RC_CONFIG_GACHA_ENABLE);
        } catch (Throwable ignore) {

        }
        return false;
    }

    /**
     * Outside debug builds getAuditMode returns "audit", so this is true. In debug builds it is
     * true only when the SuperConfig API version string equals "audit".
     */
    public boolean isAuditEnabled() {
        return StringUtils.textEquals("audit", getAuditMode());
    }

    /**
     * Reads no remote value. Debug builds return SuperConfig.getSuperApiVersion; all other cases,
     * including an exception from SuperConfig, return "audit".
     */
    @Deprecated
    public String getAuditMode() {
        try {
            if (SuperConfig.isDebugEnabled()) {
                return SuperConfig.getSuperApiVersion();
            }
        } catch (Exception e) {
        }
        return "audit";
    }

    /**
     * Debug builds use the backend chosen in SuperConfig. Otherwise api_bucket is returned as
     * stored, and the built-in bucket only when something throws.
     */
    public String getApiBucket() {
        try {
            if (SuperConfig.isDebugEnabled()) {
                return SuperConfig.getStickerBackend();
            }
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_API_BUCKET);
        } catch (Exception e) {
        }
        return "example-bucket";
    }

    /**
     * The fallback of 300000 applies only when the read throws.
     */
    public long getApiExpireTime() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_API_EXPIRE_TIME);
        } catch (Exception e) {
            return 300000L;
        }
    }

    /**
     * Debug mode or debug enabled parses a built-in JSON and then replaces its host with the
     * SuperConfig host; otherwise http_apis is read. A null model, including one left null by an
     * exception, becomes a default-constructed HttpApisConf, so callers never receive null.
     */
    public HttpApisConf getHttpApisConf() {
        HttpApisConf model = null;
        try {
            if (SuperConfig.isDebugMode() || SuperConfig.isDebugEnabled()) {
                model = ModelParser.createModel("{\"host\":\"https://api.exampleapp.example\",\"version\":\"v1\",\"audit\":1,\"timeout\":20000,\"retry\":2}", HttpApisConf.class);
                model.setHost(SuperConfig.getSuperApiHost());
            } else {
                String httpApis = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_HTTP_APIS);
                model = ModelParser.createModel(httpApis, HttpApisConf.class);
            }
        } catch (Exception e) {
        }
        if (model == null) {
            return new HttpApisConf();
        }
        return model;
    }

    /**
     * Reads through SupermanConfigReader rather than RemoteConfigHelper. Empty text, invalid JSON
     * or a null parse result all return StickerOperationStyleConfig(0, 0).
     */
    public StickerOperationStyleConfig getStickerOperationStyle() {
        try {
            String jsonArrayString = SupermanConfigReader.getString(remoteConfig, KEY_RC_CONFIG_STICKER_OPERATION_STYLE);
            if (!StringUtils.isEmptyText(jsonArrayString)) {
                JsonAdapter<StickerOperationStyleConfig> adapter =
                        new StickerOperationStyleConfigJsonAdapter(new Moshi.Builder().build());
                return Objects.requireNonNull(adapter.fromJson(jsonArrayString));
            }
        } catch (Throwable ignore) {

        }
        return new StickerOperationStyleConfig(0, 0);
    }

    /**
     * An empty stored value and an error both give this app's own package name.
     */
    public String getAndroidPackage() {
        try {
            String packageName = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_ANDROID_PACKAGE);
            return TextUtils.isEmpty(packageName) ? AppContext.getContext().getPackageName() : packageName;
        } catch (Exception e) {
        }
        return AppContext.getContext().getPackageName();
    }

    /**
     * Parses sticker_tab_tags into TabTag models. Any exception yields an immutable empty list, so
     * callers must not add to the result.
     */
    public List<TabTag> getStickerTabTags() {
        try {
            return ModelParser.createModels(RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_STICKER_TAB_TAGS), TabTag.class);
        } catch (Exception e) {
        }
        return Collections.emptyList();
    }

    /**
     * Parses a JSON array of package names; optString turns non-string elements into their string
     * form. An empty or invalid config gives an immutable one-element list with this app's
     * package, while a parsed array gives a mutable LinkedList.
     */
    public List<String> getAppFamily() {
        try {
            String packageList = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_APP_FAMILY);
            if (TextUtils.isEmpty(packageList)) {
                return Collections.singletonList(AppContext.getContext().getPackageName());
            }
            JSONArray json = new JSONArray(packageList);
            List<String> result = new LinkedList<>();
            for (int i = 0; i < json.length(); i++) {
                result.add(json.optString(i));
            }
            return result;
        } catch (Exception e) {
            return Collections.singletonList(AppContext.getContext().getPackageName());
        }
    }

    public long getAdStb1Pos() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_AD_STB1_POS);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Uses brand_type as an index into BrandHelper.presetFiles, after a cast that keeps only the
     * low 32 bits. A negative or out-of-range index throws and falls back to entry 0, as does a
     * read failure.
     */
    public String getBrandType() {
        try {
            long value = RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_BRAND_TYPE);
            return BrandHelper.presetFiles[(int) value];
        } catch (Exception e) {
        }
        return BrandHelper.presetFiles[0];
    }

    /**
     * An empty config or any failure gives RateDialogConf(1, true). requireNonNull turns a null
     * parse result into that same fallback.
     */
    public RateDialogConf getRateDialogConf() {
        try {
            String raw = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_RATE_DIALOG_CONF);
            if (!TextUtils.isEmpty(raw)) {
                JsonAdapter<RateDialogConf> adapter =
                        new RateDialogConfJsonAdapter(new Moshi.Builder().build());
                return Objects.requireNonNull(adapter.fromJson(raw));
            }
        } catch (Throwable ignore) {

        }
        return new RateDialogConf(1, true);
    }

    /**
     * Read through SupermanConfigReader. True only for exactly 1; an error is logged and gives
     * false.
     */
    public boolean isCollectionInPdOpen() {
        try {
            return SupermanConfigReader.getLong(remoteConfig, KEY_RC_IS_OPEN_COLLECTION_IN_PD) == 1;
        } catch (Exception e) {
            Logger2.log(LOG_TAG, "getIsOpenCollectionInPdStickerItem: " + e);
        }
        return false;
    }

    /**
     * Same rule as isCollectionInPdOpen, applied to key_is_open_pack_collection.
     */
    public boolean isPackCollectionOpen() {
        try {
            return SupermanConfigReader.getLong(remoteConfig, KEY_RC_IS_OPEN_PACK_COLLECTION) == 1;
        } catch (Exception e) {
            Logger2.log(LOG_TAG, "getIsOpenPackCollection: " + e);
        }
        return false;
    }

    /**
     * Returns the stored style number; an error is logged and gives 0.
     */
    public long getPdCollectionStyle() {
        try {
            return SupermanConfigReader.getLong(remoteConfig, KEY_RC_PD_COLLECTION_STYLE);
        } catch (Exception e) {
            Logger2.log(LOG_TAG, "getCollectStyleInPdStickerItem: " + e);
        }
        return 0;
    }

    /**
     * The fallback of 2 applies only when the read throws.
     */
    public long getPackDetailsSwitch() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_PACK_DETAILS_SWITCH);
        } catch (Exception e) {
            return 2;
        }
    }

    /**
     * The fallback of 24 applies only when the read throws.
     */
    public long getUserLifetimeDimension() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_USER_LIFETIME_DIMENSION);
        } catch (Exception e) {
            return 24;
        }
    }

    /**
     * Debug builds report the version code set in SuperConfig instead of the installed package's,
     * so any version check built on this follows the debug setting.
     */
    public long getAppVersionCode() {
        if (SuperConfig.isDebugEnabled()) {
            return SuperConfig.getSuperVersionCode();
        }
        return IoUtils.getVersionCode(AppContext.getContext());
    }

    /**
     * Read through SupermanConfigReader; false on error.
     */
    public boolean isBookmarkSelectEnabled() {
        try {
            return SupermanConfigReader.getBoolean(remoteConfig, KEY_RC_BOOKMARK_SELECT_ENABLE);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * collection_in_big_image holds one boolean per page: "sd" here and "sp" in the next getter.
     * getBoolean throws on a missing key, which returns false.
     */
    public boolean isCollectionInBigImageSd() {
        try {
            String raw = SupermanConfigReader.getString(remoteConfig, KEY_RC_COLLECTION_IN_BIG_IMAGE);
            JSONObject json = new JSONObject(raw);
            return json.getBoolean("sd");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCollectionInBigImageSp() {
        try {
            String raw = SupermanConfigReader.getString(remoteConfig, KEY_RC_COLLECTION_IN_BIG_IMAGE);
            JSONObject json = new JSONObject(raw);
            return json.getBoolean("sp");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null parse result or any failure falls back to a Group built from the built-in JSON below.
     */
    public Group getGroup() {
        try {
            String raw = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_GROUP);
            Group group = ModelParser.<Group>createModel(raw, Group.class);
            if (group != null) {
                return group;
            }
        } catch (Exception ignore) {
        }
        return ModelParser.<Group>createModel("{\"id\":\"group-id-placeholder\",\"waLink\":\"https://chat.whatsapp.com/invite-placeholder\",\"fbLink\":\"https://www.facebook.com/groups/000000000000000\"}", Group.class);
    }

    /**
     * Reads group_hover_style from feature_switch. optInt without a default gives 0 when the key
     * is missing.
     */
    public int getGroupHoverStyle() {
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return 0;
            }
            JSONObject json = new JSONObject(cfg);
            return json.optInt("group_hover_style");
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * primary_btn_style holds one int per page: "pd" here and "sd" in getPrimaryBtnStyleSd.
     * Missing keys and errors give 0.
     */
    public int getPrimaryBtnStylePd() {
        try {
            String raw = SupermanConfigReader.getString(remoteConfig, KEY_RC_PRIMARY_BTN_STYLE);
            JSONObject json = new JSONObject(raw);
            return json.optInt("pd");
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The key is given literally; the value is cast to int, with 0 on error.
     */
    public int getWallpaperSpanCount() {
        try {
            return (int) RemoteConfigHelper.getLong(remoteConfig, "wallpaper_span_count");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unlike the other parsed getters, this returns null on an exception, and the adapter can also
     * return null, so callers must check the result.
     */
    public com.bratelio.sticker.wallpaper.entrance.WallpaperEntranceConfig getWallpaperEntranceConfig() {
        try {
            return new com.bratelio.sticker.wallpaper.entrance.WallpaperEntranceConfigJsonAdapter(new Moshi.Builder().build())
                    .fromJson(RemoteConfigHelper.getString(remoteConfig, "wallpaper_entrance"));
        } catch (Exception e) {
            return null;
        }
    }

    public int getPdColumnCount() {
        int count = 3;
        try {
            // Math.max clamps the value from below, so a remote 2 becomes 3 and a remote 4 stays
            // 4; a read failure leaves the initial 3.
            count = Math.max((int) RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_PD_COLUMN_COUNT), 3);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * 0 on error; getPageChangeAdRate below follows the same rule.
     */
    public long getPageChangeAdBegin() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_PAGE_CHANGE_AD_BEGIN);
        } catch (Exception e) {
        }
        return 0;
    }

    public long getPageChangeAdRate() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_PAGE_CHANGE_AD_RATE);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads no remote value and has no try block. The "common" texts come first, then those for
     * keyboardType, with duplicates kept. Exceptions from RemoteConfigDefaults reach the caller.
     */
    public List<String> getSuggestionList(String keyboardType) {
        List<String> suggestionStrings = new ArrayList<>();
        List<String> commonList = RemoteConfigDefaults.getEmotionTexts("common");
        List<String> targetList =  RemoteConfigDefaults.getEmotionTexts(keyboardType);
        suggestionStrings.addAll(commonList);
        suggestionStrings.addAll(targetList);
        return suggestionStrings;
    }

    /**
     * An empty join_toast is replaced by the built-in default JSON before parsing, and that
     * default has cancelable true. A missing key or an error also gives true.
     */
    public boolean isJoinToastCancelable() {
        try {
            String config = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_JOIN_TOAST);
            config = TextUtils.isEmpty(config) ? KEY_RC_JOIN_TOAST_DEFAULT_VALUE : config;
            return new JSONObject(config).optBoolean("cancelable", true);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Returns (join, cancel) with defaults of 604800000 and 86400000. The defaults apply when
     * interval is missing, a value is 0 or negative, or parsing fails. Example:
     * {"interval":{"join":0,"cancel":3600000}} gives (604800000, 3600000).
     */
    public Pair<Long, Long> getJoinToastInterval() {
        try {
            String config = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_JOIN_TOAST);
            config = TextUtils.isEmpty(config) ? KEY_RC_JOIN_TOAST_DEFAULT_VALUE : config;
            JSONObject interval = new JSONObject(config).optJSONObject("interval");
            if (interval == null) {
                return new Pair<>(604800000L, 86400000L);
            }
            long join = interval.optLong("join");
            long cancel = interval.optLong("cancel");
            return new Pair<>(join <= 0L ? 604800000L : join, cancel <= 0L ? 86400000L : cancel);
        } catch (Exception e) {
            return new Pair<>(604800000L, 86400000L);
        }
    }

    /**
     * Read through SupermanConfigReader; an error is logged and gives 0.
     */
    public long getNewResidentNotificationPolicy() {
        try {
            return SupermanConfigReader.getLong(remoteConfig, KEY_RC_NEW_RESIDENT_NOTIFICATION_POLICY);
        } catch (Exception e) {
            Logger2.log(LOG_TAG, "isOpenNewResidentNotificationPolicy: " + e);
        }
        return 0;
    }

    /**
     * The value is narrowed to int; an error is logged and gives 0.
     */
    public int getResidentNotificationStyle() {
        try {
            long value = RemoteConfigHelper.getLong(remoteConfig, KEY_RC_RESIDENT_NOTIFICATION_STYLE);
            return (int) value;
        } catch (Exception e) {
            Logger2.log(LOG_TAG, "getResidentNotificationStyle: " + e);
        }
        return 0;
    }

    /**
     * text_tool_auto must be present and boolean, because getBoolean throws otherwise; in that
     * case a log line is written and false is returned.
     */
    public boolean isTextToolAutoEnabled() {
        try {
            String config = SupermanConfigReader.getString(remoteConfig, KEY_RC_MAKER_TOOL_CONFIG);
            return new JSONObject(config).getBoolean("text_tool_auto");
        } catch (Throwable e) {
            Logger2.log(LOG_TAG, "maker tool config error = " + e);
        }
        return false;
    }

    /**
     * office_contact holds email, facebook, instagram and whatsapp. Each of the four getters
     * returns its constant when the read fails, the key is missing (getString throws) or the value
     * is empty, and logs the exception.
     */
    public String getOfficeEmail() {
        try {
            String config = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_OFFICE_CONTACT);
            String value = new JSONObject(config).getString("email");
            return TextUtils.isEmpty(value) ? KEY_RC_OFFICE_CONTACT_EMAIL : value;
        } catch (Exception e) {
            Logger2.logException(LOG_TAG, e);
        }
        return KEY_RC_OFFICE_CONTACT_EMAIL;
    }

    public String getOfficeFacebook() {
        try {
            String config = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_OFFICE_CONTACT);
            String value = new JSONObject(config).getString("facebook");
            return TextUtils.isEmpty(value) ? KEY_RC_OFFICE_CONTACT_FACEBOOK : value;
        } catch (Exception e) {
            Logger2.logException(LOG_TAG, e);
        }
        return KEY_RC_OFFICE_CONTACT_FACEBOOK;
    }

    public String getOfficeInstagram() {
        try {
            String config = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_OFFICE_CONTACT);
            String value = new JSONObject(config).getString("instagram");
            return TextUtils.isEmpty(value) ? KEY_RC_OFFICE_CONTACT_INSTAGRAM : value;
        } catch (Exception e) {
            Logger2.logException(LOG_TAG, e);
        }
        return KEY_RC_OFFICE_CONTACT_INSTAGRAM;
    }

    public String getOfficeWhatsapp() {
        try {
            String config = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_OFFICE_CONTACT);
            String value = new JSONObject(config).getString("whatsapp");
            return TextUtils.isEmpty(value) ? KEY_RC_OFFICE_CONTACT_WHATSAPP : value;
        } catch (Exception e) {
            Logger2.logException(LOG_TAG, e);
        }
        return KEY_RC_OFFICE_CONTACT_WHATSAPP;
    }

    /**
     * Has no try block. Picks a random entry from the list given by
     * RemoteConfigDefaults.getWhatsappGroupLinks, and any exception from building or indexing that
     * list reaches the caller.
     */
    public String getRandomSuggestion() {
        List<String> list = RemoteConfigDefaults.getWhatsappGroupLinks(remoteConfig);
        return list.get(RandomUtils.randomInt(0, list.size()));
    }

    /**
     * inner_push_config holds makepack_trigger_count and search_trigger_count; missing keys and
     * errors give 0 in both getters.
     */
    public int getMakepackTriggerCount() {
        try {
            String cfg = SupermanConfigReader.getString(remoteConfig, KEY_RC_CONFIG_INNER_PUSH);
            return new JSONObject(cfg).optInt("makepack_trigger_count", 0);
        } catch (Throwable e) {
        }
        return 0;
    }

    public int getSearchTriggerCount() {
        try {
            String cfg = SupermanConfigReader.getString(remoteConfig, KEY_RC_CONFIG_INNER_PUSH);
            return new JSONObject(cfg).optInt("search_trigger_count", 0);
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * sticker_scan_percent_max is read with getString and parsed with Double.parseDouble; a
     * missing key or unparsable text returns 0.7. getNgalleryScanPercentMin works the same way,
     * with a fallback of 1.3.
     */
    public double getNgalleryScanPercentMax() {
        try {
            String cfg = SupermanConfigReader.getString(remoteConfig, KEY_RC_NGALLERY_CONFIG);
            double value = Double.parseDouble(new JSONObject(cfg).getString("sticker_scan_percent_max"));
            Logger2.log(LOG_TAG, "ngallery config max = " + value);
            return value;
        } catch (Throwable e) {
            Logger2.log(LOG_TAG, "ngallery config error " + e);
            return 0.7;
        }
    }

    public double getNgalleryScanPercentMin() {
        try {
            String cfg = SupermanConfigReader.getString(remoteConfig, KEY_RC_NGALLERY_CONFIG);
            double value = Double.parseDouble(new JSONObject(cfg).getString("sticker_scan_percent_min"));
            Logger2.log(LOG_TAG, "ngallery config min = " + value);
            return value;
        } catch (Throwable e) {
            Logger2.log(LOG_TAG, "ngallery config error " + e);
            return 1.3;
        }
    }

    public long getPdOpenTimes() {
        try {
            // A stored 0 counts as unset and is replaced by OpenTimesConfig.PD_OPEN_TIMES, as is a
            // read failure; getSdOpenTimes follows the same rule.
            long times = RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_PD_OPEN_TIMES);
            return times == 0 ? OpenTimesConfig.PD_OPEN_TIMES : times;
        } catch (Exception e) {
        }
        return OpenTimesConfig.PD_OPEN_TIMES;
    }

    public long getSdOpenTimes() {
        try {
            long times = RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_SD_OPEN_TIMES);
            return times == 0 ? OpenTimesConfig.SD_OPEN_TIMES : times;
        } catch (Exception e) {
        }
        return OpenTimesConfig.SD_OPEN_TIMES;
    }

    /**
     * Unlike the open-times getters, a stored 0 is returned as is; the constant applies only when
     * the read throws.
     */
    public long getWaCountLimit() {
        try {
            return RemoteConfigHelper.getLong(remoteConfig, KEY_RC_CONFIG_WACOUNT_LIMIT);
        } catch (Exception e) {
            return OpenTimesConfig.WACOUNT_LIMIT;
        }
    }

    public int getPrimaryBtnStyleSd() {
        try {
            String raw = SupermanConfigReader.getString(remoteConfig, KEY_RC_PRIMARY_BTN_STYLE);
            JSONObject json = new JSONObject(raw);
            return json.optInt("sd");
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns an empty string on error.
     */
    public String getSdSpread() {
        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SD_SPREAD);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns raw JSON for callers to parse. The built-in default applies only when the read
     * throws, not when the stored value is empty; getAdFeedConf and getAdIntervalConf follow the
     * same rule.
     */
    public String getAdCommonConf() {
        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_AD_COMMON_CONF);
        } catch (Exception e) {
        }
        return "{\"cache_time\":3600000,\"flash_skip\":{\"min\":4000,\"max\":7000},\"timeout\":10000,\"pdd1\":{\"enable\":true,\"style\":0},\"sdd1\":{\"enable\":true,\"style\":0},\"open_ad_interval\":0,\"refresh_interval\":12000}";
    }

    public String getAdFeedConf() {
        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_AD_FEED_CONF);
        } catch (Exception e) {
        }
        return "{\"pack_online\":{\"start\":2,\"interval\":4},\"sticker_online\":{\"start\":1,\"interval\":3},\"group_online\":{\"start\":2,\"interval\":3},\"sticker_featured\":{\"start\":1,\"interval\":3},\"pack_featured\":{\"start\":1,\"interval\":3}}";
    }

    public String getAdIntervalConf() {
        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_AD_INTERVAL_CONF);
        } catch (Exception e) {
        }
        return "{\"sdb1\":{\"interval\":12000},\"pdb1\":{\"interval\":12000},\"spb1\":{\"interval\":12000},\"sgb1\":{\"interval\":12000},\"sb1\":{\"interval\":12000},\"pmb1\":{\"interval\":12000}}";
    }

    /**
     * Unlike the other ad getters, an empty stored value also falls back to the built-in position
     * table.
     */
    public String getAdPosConf() {
        try {
            String conf = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_AD_POS_CONF);
            if (!TextUtils.isEmpty(conf)) {
                return conf;
            }
        } catch (Exception e) {
        }
        return "{\"fn1\":[{\"id\":\"A:O:ca-app-pub-0000000000000000/0000000001\",\"preload\":true,\"timeout\":20000}],\"mi1\":[],\"pdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000002\",\"preload\":true,\"timeout\":20000}],\"pdr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000003\",\"preload\":true,\"timeout\":20000}],\"sdb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000004\",\"preload\":true,\"timeout\":10000}],\"pl1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000005\",\"preload\":true,\"timeout\":10000}],\"pl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000006\",\"preload\":true,\"timeout\":10000}],\"sl1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000007\",\"preload\":true,\"timeout\":10000}],\"sl2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000008\",\"preload\":true,\"timeout\":10000}],\"sl3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000009\",\"preload\":true,\"timeout\":10000}],\"spb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000010\",\"preload\":true,\"timeout\":10000}],\"pdn2\":[],\"qdlg\":[],\"stb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000011\",\"preload\":true,\"timeout\":10000}],\"pci1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000012\",\"preload\":true,\"timeout\":20000}],\"mp1\":[],\"pdd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000013\",\"preload\":true,\"timeout\":20000}],\"sdd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000014\",\"preload\":true,\"timeout\":20000}],\"sb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000015\",\"preload\":true,\"timeout\":20000}],\"pmb1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000016\",\"preload\":true,\"timeout\":20000}],\"pcbi1\":[{\"id\":\"A:I:ca-app-pub-0000000000000000/0000000017\",\"preload\":true,\"timeout\":20000}],\"sac1\":[],\"spac1\":[],\"pac1\":[],\"srb1\":[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/0000000018\",\"preload\":true,\"timeout\":20000}],\"gcd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000019\",\"preload\":true,\"timeout\":20000}],\"gcspd1\":[{\"id\":\"A:N:ca-app-pub-0000000000000000/0000000020\",\"preload\":true,\"timeout\":20000}],\"gcspr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000021\",\"preload\":true,\"timeout\":20000}],\"gcr1\":[{\"id\":\"A:R:ca-app-pub-0000000000000000/0000000022\",\"preload\":true,\"timeout\":20000}],\"sf1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000023\",\"preload\":true,\"timeout\":8000}],\"sf2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000024\",\"preload\":true,\"timeout\":8000}],\"sf3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000025\",\"preload\":true,\"timeout\":8000}],\"pf1\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000026\",\"preload\":true,\"timeout\":8000}],\"pf2\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000027\",\"preload\":true,\"timeout\":8000}],\"pf3\":[{\"id\":\"A:B_SB:ca-app-pub-0000000000000000/0000000028\",\"preload\":true,\"timeout\":8000}]}";
    }

    /**
     * The fallback excludes nothing.
     */
    public String getEventConf() {
        try {
            return RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_EVENT_CONF);
        } catch (Exception e) {
            return "{\"exclude\":[]}";
        }
    }

    /**
     * Reads any key with no exception handling, so failures from RemoteConfigHelper reach the
     * caller.
     */
    public String getRawConfig(String key) {
        return RemoteConfigHelper.getString(remoteConfig, key);
    }

    /**
     * Parses ad_ltv_threshold into a DoubleVector with Gson. A read failure or malformed JSON
     * gives the built-in thresholds.
     */
    public DoubleVector getAdLtvThreshold() {
        try {
            String payload = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_AD_LTV_THRESHOLD);
            return new Gson().fromJson(payload, DoubleVector.class);
        } catch (Exception e) {
            return new Gson().fromJson("{\"top50Threshold\":0.1,\"top40Threshold\":0.2,\"top30Threshold\":0.5,\"top20Threshold\":0.6,\"top10Threshold\":0.8}", DoubleVector.class);
        }
    }

    /**
     * =======================模拟广告加载占位时间========================================
     */

    public long getSimulateBookmarkTime() {
        // 公式计算为 3000 + [-1000, 1000]
        long time = RandomUtils.randomInt(-1000, 1000) + 3000;
        // The default is drawn before the remote read, so each call draws a fresh random value.
        // This variant reads feature_switch through SupermanConfigReader; the gacha, pack and
        // sticker variants use RemoteConfigHelper.
        try {
            String cfg = SupermanConfigReader.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return time;
            }
            // Expects feature_switch.simulate.bookmark with numeric "time" and "offset".
            // getJSONObject and getLong throw when any level is missing, which falls back to the
            // default.
            JSONObject simulate = new JSONObject(cfg).getJSONObject("simulate").getJSONObject("bookmark");
            long offset = simulate.getLong("offset");
            // Adds to time a value from RandomUtils.randomLong(-offset, offset); for example, time
            // 2000 with offset 500 lands around 1500 to 2500. A result of 0 or less falls back to
            // the random default.
            long simulateTime = simulate.getLong("time") + RandomUtils.randomLong(-offset, offset);
            if (simulateTime > 0) {
                return simulateTime;
            }
        } catch (Exception ignore) {
        }
        return time;
    }

    public long getSimulateGachaTime() {
        // 公式计算为 3000 + [-1000, 1000]
        long time = RandomUtils.randomInt(-1000, 1000) + 3000;
        // Same as getSimulateBookmarkTime, but reads simulate.gacha.
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return time;
            }
            JSONObject simulate = new JSONObject(cfg).getJSONObject("simulate").getJSONObject("gacha");
            long offset = simulate.getLong("offset");
            long simulateTime = simulate.getLong("time") + RandomUtils.randomLong(-offset, offset);
            if (simulateTime > 0) {
                return simulateTime;
            }
            Logger2.log(LOG_TAG, "getSimulatePackTime: time " + simulateTime);
        } catch (Exception ignore) {
        }
        return time;
    }

    public long getSimulatePackTime() {
        // 公式计算为 3000 + [-1000, 1000]
        long time = RandomUtils.randomInt(-1000, 1000) + 3000;
        // Same rules, applied to simulate.pack.
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return time;
            }
            JSONObject simulate = new JSONObject(cfg).getJSONObject("simulate").getJSONObject("pack");
            long offset = simulate.getLong("offset");
            long simulateTime = simulate.getLong("time") + RandomUtils.randomLong(-offset, offset);
            if (simulateTime > 0) {
                return simulateTime;
            }
            Logger2.log(LOG_TAG, "getSimulatePackTime: time " + simulateTime);
        } catch (Exception ignore) {
        }
        return time;
    }

    public long getPddSimulateTime() {
        // Reads simulate.pack.time with no random offset and no random default; missing, invalid
        // or non-positive values give 0.
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            long time = new JSONObject(cfg).getJSONObject("simulate").getJSONObject("pack").getLong("time");
            Log.d(LOG_TAG, "getPDDisOpen: RC控制PDD、SDD延时 " + time);
            if (time > 0) {
                return time;
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    public long getSimulateStickerTime() {
        // 公式计算为 3000 + [-1000, 1000]
        long time = RandomUtils.randomInt(-1000, 1000) + 3000;
        // Same rules for simulate.sticker, except that the computed time is logged before the
        // positive check.
        try {
            String cfg = RemoteConfigHelper.getString(remoteConfig, KEY_RC_CONFIG_SWITCH);
            if (TextUtils.isEmpty(cfg)) {
                return time;
            }
            JSONObject simulate = new JSONObject(cfg).getJSONObject("simulate").getJSONObject("sticker");
            long offset = simulate.getLong("offset");
            long simulateTime = simulate.getLong("time") + RandomUtils.randomLong(-offset, offset);
            Logger2.log(LOG_TAG, "getSimulateStickerTime: time " + simulateTime);
            if (simulateTime > 0) {
                return simulateTime;
            }
        } catch (Exception ignore) {
        }
        return time;
    }

    /**
     * Log tag shared by every log call in this class.
     */
    protected static final String LOG_TAG = "ConfigLoader";
    /**
     * Not a Remote Config key: it is the KeyValueStore key set to true by onFetchComplete after
     * each fetch attempt.
     */
    protected static final String KEY_RC_CONFIG_HAS_RESULT = "config_has_result";

    /**
     * The Remote Config key names follow; getters read them through RemoteConfigHelper or
     * SupermanConfigReader.
     */
    private static final String KEY_RC_CONFIG_INSTALLED = "the_little_boy";
    private static final String KEY_RC_CONFIG_FEEDBACK_EMAIL = "feedback_email";
    private static final String KEY_RC_CONFIG_SHARE = "share_conf";
    private static final String KEY_RC_CONFIG_IOS_LINK = "ios_link";
    private static final String KEY_RC_CONFIG_MAX_DOWNLOAD_COUNT = "max_pack_download_count";

    private static final String KEY_RC_CONFIG_FLASH_TIME = "flash_time";
    private static final String KEY_RC_CONFIG_MEME_TEXT = "meme_text";
    /**
     * Many getters read the feature_switch JSON: search, pop_banner, tester_login, wa_sticker,
     * wa_pack, wa_load_flag, group_hover_style and the simulate timings. Changing its shape
     * affects all of them.
     */
    private static final String KEY_RC_CONFIG_SWITCH = "feature_switch";
    private static final String KEY_RC_CONFIG_SUPPORT_ANIM = "support_anim";
    private static final String KEY_RC_CONFIG_COMBINE_MAIN_QUIT_AD_POS = "combine_main_quit_ad_pos";
    private static final String KEY_RC_CONFIG_WA_TO_DOWNLOAD = "wa_to_download";
    private static final String KEY_RC_CONFIG_TAICHI30_VALUE = "taichi30_value";
    private static final String KEY_RC_CONFIG_AD_MAIN_QUIT_REVERSE = "ad_main_quit_reverse";
    private static final String KEY_RC_CONFIG_AD_PDN2_ENABLE = "ad_pdn2_enable";
    private static final String KEY_RC_CONFIG_AD_QD1_STYLE = "ad_qd1_style";
    private static final String KEY_RC_CONFIG_ALLOW_REWARD = "allow_reward";
    private static final String KEY_RC_CONFIG_STICKER_STYLE_FAMILY = "sticker_style_family";
    private static final String KEY_RC_CONFIG_FEATURED_STICKER_NO_PADDING = "featured_sticker_no_padding";
    private static final String KEY_RC_CONFIG_APP_DERIVATIVE_DOWNLOAD_COUNT = "app_derivative_download_count";
    private static final String KEY_RC_CONFIG_GACHA_CONFIG = "gacha_config";
    private static final String KEY_RC_CONFIG_GACHA_ENABLE = "gacha_enable";
    private static final String KEY_RC_CONFIG_HTTP_APIS = "http_apis";
    private static final String KEY_RC_CONFIG_API_BUCKET = "api_bucket";
    private static final String KEY_RC_CONFIG_API_EXPIRE_TIME = "api_expire_time";
    private static final String KEY_RC_CONFIG_STICKER_TAB_TAGS = "sticker_tab_tags";
    private static final String KEY_RC_CONFIG_APP_FAMILY = "app_family";
    private static final String KEY_RC_CONFIG_AD_STB1_POS = "ad_stb1_pos";
    private static final String KEY_RC_CONFIG_BRAND_TYPE = "brand_type";
    private static final String KEY_RC_CONFIG_RATE_DIALOG_CONF = "rate_dialog_conf";
    private static final String KEY_RC_CONFIG_GROUP = "group";
    private static final String KEY_RC_CONFIG_JOIN_TOAST = "join_toast";
    private static final String KEY_RC_CONFIG_STICKER_CHOOSE_INDEX = "sticker_choose_index";
    private static final String KEY_RC_CONFIG_APP_ENTRANCE = "app_entrance";
    private static final String KEY_RC_CONFIG_PD_COLUMN_COUNT = "pd_column_count";
    private static final String KEY_RC_CONFIG_STICKER_OPERATION_STYLE = "sticker_operation_style";
    private static final String KEY_RC_CONFIG_PD_OPEN_TIMES = "pd_open_times";
    private static final String KEY_RC_CONFIG_SD_OPEN_TIMES = "sd_open_times";
    private static final String KEY_RC_CONFIG_WACOUNT_LIMIT = "remote_config_wacount_limit";
    private static final String KEY_RC_CONFIG_SD_SPREAD = "sd_spread";
    private static final String KEY_RC_CONFIG_AD_FEED_CONF = "ad_feed_conf";
    private static final String KEY_RC_CONFIG_AD_INTERVAL_CONF = "ad_interval_conf";
    private static final String KEY_RC_CONFIG_AD_POS_CONF = "ad_pos_conf";
    private static final String KEY_RC_CONFIG_AD_COMMON_CONF = "ad_common_conf";
    private static final String KEY_RC_CONFIG_EVENT_CONF = "event_conf";
    private static final String KEY_RC_CONFIG_AD_LTV_THRESHOLD = "ad_ltv_threshold";
    private static final String KEY_RC_BOOKMARK_SELECT_ENABLE = "bookmark_select_enable";
    private static final String KEY_RC_COLLECTION_IN_BIG_IMAGE = "collection_in_big_image";
    private static final String KEY_RC_PACK_DETAILS_SWITCH = "pack_details_switch";
    private static final String KEY_RC_NEW_RESIDENT_NOTIFICATION_POLICY = "new_resident_notification_policy";
    private static final String KEY_RC_RESIDENT_NOTIFICATION_STYLE = "key_resident_notification_style";
    private static final String KEY_RC_USER_LIFETIME_DIMENSION = "user_lifetime_dimension";
    private static final String KEY_RC_CONTENT_LANG = "content_lang";
    private static final String KEY_RC_IS_OPEN_COLLECTION_IN_PD = "key_is_open_collection_in_pd";
    private static final String KEY_RC_IS_OPEN_PACK_COLLECTION = "key_is_open_pack_collection";
    private static final String KEY_RC_PD_COLLECTION_STYLE = "key_pd_collection_style";
    private static final String KEY_RC_CONFIG_INNER_PUSH = "inner_push_config";
    private static final String KEY_RC_NGALLERY_CONFIG = "ngallery_config";
    /**
     * Not a key: the JSON the join toast getters use when join_toast is empty.
     */
    private static final String KEY_RC_JOIN_TOAST_DEFAULT_VALUE = "{\"interval\":{\"join\":604800000,\"cancel\":86400000},\"cancelable\":true}";
    private static final String KEY_RC_CONFIG_OFFICE_CONTACT = "office_contact";
    private static final String KEY_RC_PAGE_CHANGE_AD_BEGIN = "page_change_ad_begin";
    private static final String KEY_RC_PAGE_CHANGE_AD_RATE = "page_change_ad_rate";
    /**
     * This and the next three KEY_RC_OFFICE_CONTACT constants are fallback values for the office
     * contact getters, not config keys.
     */
    private static final String KEY_RC_OFFICE_CONTACT_EMAIL = "info@exampleapp.example";
    private static final String KEY_RC_OFFICE_CONTACT_FACEBOOK = "examplepage";
    private static final String KEY_RC_OFFICE_CONTACT_INSTAGRAM = "exampleapp";
    private static final String KEY_RC_OFFICE_CONTACT_WHATSAPP = "15550100000";
    private static final String KEY_RC_PRIMARY_BTN_STYLE = "primary_btn_style";
    private static final String KEY_RC_MAKER_TOOL_CONFIG = "maker_tool_config";
    private static final String KEY_RC_CONFIG_ANDROID_PACKAGE = "android_package";

}
