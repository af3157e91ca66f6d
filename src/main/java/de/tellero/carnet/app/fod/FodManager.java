/*
 * Decides which licence-expiry or promotion dialog to show for the active vehicle, and remembers
 * how the user dismissed each one. loadFodArticles fills a per-VIN cache of articles from the
 * backend. showLicenceOrPromotionDialog checks expired and soon-expiring articles against
 * DialogInformation records, kept per VIN and per salesPartNumber, and builds at most one dialog.
 * The dismiss callbacks update the matching records with time, expired and remind-me-later state,
 * store them as JSON in app preferences, and post a DialogDismissedEvent. init must run first,
 * because it injects the collaborators and loads the stored records that every check reads.
 */
package de.tellero.carnet.app.fod;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.tellero.carnet.app.account.enrollment.ui.ArticleItemView;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.fod.model.Article;
import de.tellero.carnet.app.fod.model.ArticleInformations;
import de.tellero.carnet.app.fod.model.VehicleArticleInformation;
import de.tellero.carnet.app.fod.service.FodService;
import de.tellero.carnet.app.fod.ui.FodLicenceDialog;
import de.tellero.carnet.app.fod.ui.FodLicenceDialogOnShowListener;
import de.tellero.carnet.app.fod.ui.FodLicenceDialogOnDismissListener;
import de.tellero.carnet.app.fod.ui.FodLicenceDialog_;
import de.tellero.carnet.app.fod.ui.FodPromotionDialog;
import de.tellero.carnet.app.fod.ui.FodPromotionDialogOnShowListener;
import de.tellero.carnet.app.fod.ui.FodPromotionDialogOnDismissListener;
import de.tellero.carnet.app.fod.ui.FodPromotionDialog_;
import de.tellero.carnet.app.fod.ui.ModLicenceDialog;
import de.tellero.carnet.app.fod.ui.ModLicenceDialogOnShowListener;
import de.tellero.carnet.app.fod.ui.ModLicenceDialogOnDismissListener;
import de.tellero.carnet.app.fod.ui.ModLicenceDialog_;
import de.tellero.carnet.app.main.DialogManager;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.PersistentVehicleMetadata;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Variant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class FodManager {
    /**
     * Minimum gap after a remind-me-later dismissal before the same licence qualifies again. A
     * record dismissed 5 hours ago still fails the check; one dismissed 13 hours ago passes.
     */
    private static final int HOURS_UNTIL_REMIND = 12;
    /**
     * Day windows for the expires-soon checks, counted in whole calendar days from today. MOD
     * licences qualify up to 14 days ahead and FOD licences only up to 3, matching the three
     * message texts in showFodLicenseDialog.
     */
    private static final int DAYS_UNTIL_EXPIRATION_TRESHOLD_MOD = 14;
    private static final int DAYS_UNTIL_EXPIRATION_TRESHOLD_FOD = 3;
    /**
     * Category strings are compared with article.category and also select which day window
     * applies.
     */
    private static final String MOD_ARTICLE_CATEGORY = "MOD";
    private static final String FOD_ARTICLE_CATEGORY = "FOD";

    FodService fodService;
    SessionContext sessionContext;
    /**
     * Articles per VIN from successful loads. A VIN missing from a later response keeps its
     * earlier list.
     */
    private Map<String, List<Article>> articleMap = new ConcurrentHashMap<>();
    private FodPromotionDialog fodPromotionDialog;
    private FodLicenceDialog fodLicenceDialog;
    private ModLicenceDialog modLicenceDialog;
    /**
     * Created only when FOD is enabled, so promotion code relies on the Variant check that runs
     * before it.
     */
    private DialogInformation promoDialogInformation;
    DialogManager dialogManager;
    AppPreferences_ appPreferences;
    /**
     * Maps VIN to (salesPartNumber to record). Every record in an inner map carries that map's
     * VIN, which loadDialogInformation relies on when it rebuilds the outer key from the first
     * record.
     */
    private Map<String, Map<String, DialogInformation>> fodLicenceDialogInformationMap;
    private Map<String, Map<String, DialogInformation>> modLicenceDialogInformationMap;
    /**
     * Set only by incrementAppStartCounter. It stays 0 in a process where that has not run, and
     * shouldShowPromotion then treats the start as an early one.
     */
    private long appStartCount;

    /**
     * Must run before any other method: it fills the injected fields and creates the two licence
     * maps, which are dereferenced elsewhere without null checks.
     */
    void init() {
        Injector.INSTANCE.getAppComponent().inject(this);
        loadDialogInformation();
    }

    public void loadFodArticles(String profileId) {
        List<Article> articles;
        String vinToPut;
        // Blocking call through executeCall. A failed response becomes an ArticleInformations
        // marked as failed, so the cache keeps the last good articles.
        BaseBackendResponse<ArticleInformations> response = fodService.executeCall(fodService.fodRestApi.getArticleInformations(profileId));
        ArticleInformations articleInformations;
        if (response.isSuccessful()) {
            articleInformations = response.body();
        } else {
            articleInformations = new ArticleInformations();
            articleInformations.markAsFailed();
        }
        if (!articleInformations.isFailed()) {
            List<VehicleArticleInformation> vaiList =
                    articleInformations.vehicleArticleInformations != null ? articleInformations.vehicleArticleInformations : new ArrayList<>();
            for (VehicleArticleInformation vai : vaiList) {
                articles = vai.articles;
                vinToPut = vai.vin;
                // Entries with an empty VIN or no article list are skipped, which also keeps nulls
                // out of the ConcurrentHashMap (it rejects them). An empty list is stored and
                // replaces earlier articles for that VIN.
                if (!TextUtils.isEmpty(vinToPut) && articles != null) {
                    articleMap.put(vinToPut, articles);
                }
            }
        }
    }

    /**
     * The stored count defaults to 0, so the first counted start yields 1. Nothing is counted
     * while FOD is disabled, and appStartCount then stays 0.
     */
    public void incrementAppStartCounter(){
        if(Variant.isFodEnabled()) {
            appStartCount = appPreferences.appStartCount().getOr(0L) + 1;
            appPreferences.edit().appStartCount().put(appStartCount).apply();
        }
    }

    /**
     * At most one dialog per call, for the active vehicle: expired licences before expiring ones,
     * MOD before FOD, the promotion last. A dismissal brings MainActivity back here for the next.
     */
    public void showLicenceOrPromotionDialog(Context context) {
        // isValidUser guarantees a current user, which the lookups below dereference.
        if (!Variant.isFodEnabled() || dialogManager.hasActiveDialog() || !isValidUser()) {
            return;
        }
        // Null when no articles were loaded for this VIN; every check below treats null as having
        // no articles.
        List<Article> articles = articleMap.get(sessionContext.getCurrentUser().getActiveVehicleMetadata().getVin());
        // The predicates run only until one returns true. One that returns false may still have
        // created records in the licence maps.
        if (shouldShowModLicenceExpired(articles)) {
            showModLicenseDialog(context, true, articles);
        } else if (shouldShowFodLicenceExpired(articles)) {
            showFodLicenseDialog(context, true, articles);
        } else if (shouldShowModLicenceExpiresSoon(articles)) {
            showModLicenseDialog(context, false, articles);
        } else if (shouldShowFodLicenceExpiresSoon(articles)) {
            showFodLicenseDialog(context, false, articles);
        } else if (shouldShowPromotion()) {
            showPromotionPopup(context);
        }
    }

    /**
     * The promotion is blocked for good only if the user asked for it or visited the shop.
     * Otherwise the new time starts the one-month pause checked in shouldShowPromotion. The
     * assignment replaces any flag that shouldShowPromotion set before this showing.
     */
    public void onPromotionDialogDismissed(boolean doNotShowAgain, boolean shopIsVisited) {
        dialogManager.unregisterDialog();
        fodPromotionDialog = null;
        promoDialogInformation.doNotShowAgain = (doNotShowAgain || shopIsVisited);
        promoDialogInformation.setTime(DateTime.now());
        storePromoDialogData();
        EventBus.getDefault().post(new DialogManager.DialogDismissedEvent(DialogManager.DialogType.FOD));
    }

    public void onFodLicenceDialogDismissed(Context context, Article article, boolean remindMeLater, boolean isExpired) {
        fodLicenceDialog = null;
        dialogManager.unregisterDialog();
        // When the active VIN has no records, this is a detached empty map, and the updates below
        // change nothing.
        Map<String, DialogInformation> informationMap = getCurrentFodLicenceDialogInformationMap();

        if (informationMap.containsKey(article.salesPartNumber)) {
            DialogInformation currentDialogInformation = informationMap.get(article.salesPartNumber);
            boolean timestampAlreadyExist = currentDialogInformation.getTime() != null;
            // Remind-me-later works once. If the record was shown before and the previous
            // dismissal chose remind-me-later, this dismissal blocks it permanently, whatever is
            // chosen now.
            if (timestampAlreadyExist && currentDialogInformation.remindMeLater) {
                currentDialogInformation.doNotShowAgain = true;
            }
            // expired records which kind of dialog was dismissed; the shouldShow checks compare it
            // with the kind they evaluate.
            currentDialogInformation.expired = isExpired;
            currentDialogInformation.setTime(DateTime.now());
            currentDialogInformation.remindMeLater = remindMeLater;
            storeFodLicenceDialogData();
        }
        // The event is posted even when no record matched.
        EventBus.getDefault().post(new DialogManager.DialogDismissedEvent(DialogManager.DialogType.FOD));
    }

    /**
     * Same bookkeeping as onFodLicenceDialogDismissed, applied to each listed article. Preferences
     * are written only when at least one record was updated.
     */
    public void onLicenceDialogDismissed(List<Article> articles, boolean remindMeLater, boolean isExpired) {
        modLicenceDialog = null;
        dialogManager.unregisterDialog();
        Map<String, DialogInformation> informationMap = getCurrentLicenceDialogInformationMap();
        boolean save = false;

        for (Article article : articles) {
            if (informationMap.containsKey(article.salesPartNumber)) {
                DialogInformation currentDialogInformation = informationMap.get(article.salesPartNumber);
                boolean timestampAlreadyExist = currentDialogInformation.getTime() != null;
                if (timestampAlreadyExist && currentDialogInformation.remindMeLater) {
                    currentDialogInformation.doNotShowAgain = true;
                }
                currentDialogInformation.expired = isExpired;
                currentDialogInformation.setTime(DateTime.now());
                currentDialogInformation.remindMeLater = remindMeLater;
                save = true;
            }
        }

        if (save) {
            storeLicenceDialogData();
        }
        EventBus.getDefault().post(new DialogManager.DialogDismissedEvent(DialogManager.DialogType.MOD));
    }

    /**
     * Drops the licence records of vehicles whose userRole is 1; promotion data is kept.
     */
    public void removeDataForUser(PersistentUser persistentUser) {
        if (persistentUser == null) {
            return;
        }
        for (PersistentVehicleMetadata persistentUserVehicleMetadata : persistentUser.getUserVehicles()) {
            if (1 == persistentUserVehicleMetadata.userRole) {
                String vin = persistentUserVehicleMetadata.vin;
                modLicenceDialogInformationMap.remove(vin);
                fodLicenceDialogInformationMap.remove(vin);
            }
        }
        // Both stores are rewritten even when nothing was removed.
        storeLicenceDialogData();
        storeFodLicenceDialogData();
    }

    /**
     * Reads three JSON values from preferences: the promotion record, only when FOD is enabled,
     * and two lists of per-VIN record maps.
     */
    private void loadDialogInformation() {
        String fodLicenceDialogInformationJson = appPreferences.fodLicenceDialogData().get();
        String modLicenceDialogInformationJson = appPreferences.licenceDialogData().get();
        // Stored format is a list of inner maps with no VIN keys; the VIN is recovered from the
        // records themselves.
        Type informationMapType = new TypeToken<ArrayList<HashMap<String, DialogInformation>>>() {}.getType();
        Gson gson = new Gson();
        if(Variant.isFodEnabled()) {
            String promoDialogInformationJson = appPreferences.promoDialogData().get();
            Type type = new TypeToken<DialogInformation>() {}.getType();
            if (!TextUtils.isEmpty(promoDialogInformationJson)) {
                try {
                    promoDialogInformation = gson.fromJson(promoDialogInformationJson, type);
                } catch (JsonSyntaxException e) {
                    // unreadable data falls back to a fresh instance below
                }
            }
            // Covers both an empty preference and unreadable JSON.
            if (promoDialogInformation == null) {
                promoDialogInformation = new DialogInformation();
            }
        }

        if (!TextUtils.isEmpty(modLicenceDialogInformationJson)) {
            try {
                ArrayList<HashMap<String, DialogInformation>> list = gson.fromJson(modLicenceDialogInformationJson, informationMapType);
                // The outer map is created only after parsing succeeds. On a parse error it stays
                // null, and the fallback at the end creates it empty.
                modLicenceDialogInformationMap = new HashMap<>();
                for (HashMap<String, DialogInformation> map : list) {
                    for (Map.Entry<String, DialogInformation> entry : map.entrySet()) {
                        // Only the first entry is read to learn the VIN, then the loop breaks. An
                        // empty inner map therefore contributes nothing and is dropped, and of two
                        // inner maps with the same VIN the later one wins.
                        modLicenceDialogInformationMap.put(entry.getValue().vin, map);
                        break;
                    }
                }
            } catch (JsonSyntaxException e) {
                // unreadable data falls back to an empty map below
            }
        }

        if (!TextUtils.isEmpty(fodLicenceDialogInformationJson)) {
            try {
                ArrayList<HashMap<String, DialogInformation>> list = gson.fromJson(fodLicenceDialogInformationJson, informationMapType);
                fodLicenceDialogInformationMap = new HashMap<>();
                for (HashMap<String, DialogInformation> map : list) {
                    for (Map.Entry<String, DialogInformation> entry : map.entrySet()) {
                        // Same VIN recovery as for the MOD list.
                        fodLicenceDialogInformationMap.put(entry.getValue().vin, map);
                        break;
                    }
                }
            } catch (JsonSyntaxException e) {
                L.e("Error loading data from shared preferences");
            }
        }

        // From here on both maps are non-null, which every later method assumes.
        if (fodLicenceDialogInformationMap == null) {
            fodLicenceDialogInformationMap = new HashMap<>();
        }

        if (modLicenceDialogInformationMap == null) {
            modLicenceDialogInformationMap = new HashMap<>();
        }
    }

    /**
     * An article counts only if it has an expiration date, isAvailable set, the requested
     * category, and a non-empty name and salesPartNumber.
     */
    private boolean isValidArticle(Article article, String category) {
        boolean isPersonalised = (article.getExpirationDate() == null || !article.isAvailable
                || !TextUtils.equals(article.category, category)
                || TextUtils.isEmpty(article.name) || TextUtils.isEmpty(article.salesPartNumber))
                ? false : true;

        // MOD articles must additionally map to a known key via isPartOfKey.
        if (category.equals(MOD_ARTICLE_CATEGORY)) {
            return isPersonalised && (ArticleItemView.Article.isPartOfKey(article.salesPartNumber)
                    != ArticleItemView.Article.UNKNOWN);
        }
        return isPersonalised;
    }

    /**
     * True as soon as one valid article of the category has an expiration date before now; null
     * input gives false.
     */
    private boolean isLicenceExpired(List<Article> articles, String category) {
        if (articles == null) {
            return false;
        }

        for (Article article : articles) {

            if (isValidArticle(article, category)) {
                if(article.getExpirationDate().isBeforeNow()){
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Same test as isLicenceExpired, but collects every match. Null input gives an empty list,
     * never null, so callers can call isEmpty directly.
     */
    private List<Article> getExpiredLicences(List<Article> articles, String category) {

        List<Article> expiredLicences = new ArrayList<>();
        if (articles == null) {
            return expiredLicences;
        }

        for (Article article : articles) {
            if (isValidArticle(article, category) && article.getExpirationDate().isBeforeNow()) {
                expiredLicences.add(article);
            }
        }

        return expiredLicences;
    }

    private List<Article> getExpiresSoonLicences(List<Article> articles, String category) {
        List<Article> expiresSoonLicences = new ArrayList<>();
        if (articles == null) {
            return expiresSoonLicences;
        }

        for (Article article : articles) {
            // Undated articles are skipped before the day count, because toLocalDate is called on
            // the date.
            if (article.getExpirationDate() == null) {
                continue;
            }

            // Whole calendar days between today and the expiry's local date, ignoring the time of
            // day. An article expiring 10 days ahead gives 10: inside the MOD window of 14 but not
            // the FOD window of 3. One expiring later today gives 0 and still passes, because
            // isAfterNow holds.
            Days d = Days.daysBetween(
                        LocalDate.now(),
                        article.getExpirationDate().toLocalDate());
            int days = d.getDays();

            if (isValidArticle(article, category) && article.getExpirationDate().isAfterNow() && (days <= ((MOD_ARTICLE_CATEGORY.equals(category)) ? DAYS_UNTIL_EXPIRATION_TRESHOLD_MOD : DAYS_UNTIL_EXPIRATION_TRESHOLD_FOD))) {
                expiresSoonLicences.add(article);
            }
        }

        return expiresSoonLicences;
    }

    /**
     * Boolean form of getExpiresSoonLicences that returns on the first match.
     */
    private boolean isLicenceExpiresSoon(List<Article> articles, String category) {
        if (articles == null) {
            return false;
        }

        for (Article article : articles) {
            if (article.getExpirationDate() == null) {
                continue;
            }

            Days d = Days.daysBetween(
                    LocalDate.now(),
                    article.getExpirationDate().toLocalDate());
            int days = d.getDays();
            if (isValidArticle(article, category) && article.getExpirationDate().isAfterNow() && (days <= ((MOD_ARTICLE_CATEGORY.equals(category)) ? DAYS_UNTIL_EXPIRATION_TRESHOLD_MOD : DAYS_UNTIL_EXPIRATION_TRESHOLD_FOD))) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldShowPromotion() {
        // False while any dialog instance held here is still referenced; the dismiss callbacks
        // clear these references.
        if (fodPromotionDialog != null || modLicenceDialog != null || fodLicenceDialog != null) {
            return false;
        }

        if (promoDialogInformation.doNotShowAgain) {
            return false;
        }

        // don't show promotion if app was started more than 2 times and there is not information of first appearance
        if(appStartCount > 2 && promoDialogInformation.getTime() == null){
            return false;
        }

        // don't show if last appearance was not older than a month
        if (promoDialogInformation.getTime()!= null) {
            // Dismissed at time T, it stays hidden until T plus one month. After that the flag is
            // stored as set and true is returned, so the promotion appears once more.
            if(promoDialogInformation.getTime().plusMonths(1).isAfterNow()){
                return false;
            }else{
                //store dont show again after one month for this case
                promoDialogInformation.doNotShowAgain = true;
                storePromoDialogData();
            }
        }
        return true;
    }

    private void storePromoDialogData() {
        // A null record, as when FOD is disabled, is not written.
        if (promoDialogInformation != null) {
            appPreferences.edit().promoDialogData().put(
                new Gson().toJson(promoDialogInformation)
            ).apply();
        }
    }

    private void storeLicenceDialogData() {
        if (modLicenceDialogInformationMap != null) {
            // Only the inner maps are serialised, in the list format loadDialogInformation reads
            // back. The same JSON is built twice, once for the debug log.
            L.d("Store MOD: "+new Gson().toJson(new ArrayList<>(modLicenceDialogInformationMap.values())));
            appPreferences.edit().licenceDialogData().put(
                new Gson().toJson(new ArrayList<>(modLicenceDialogInformationMap.values()))
            ).apply();
        }
    }

    private void storeFodLicenceDialogData() {
        if (fodLicenceDialogInformationMap != null) {
            L.d("Store FOD: "+new Gson().toJson(new ArrayList<>(fodLicenceDialogInformationMap.values())));
            appPreferences.edit().fodLicenceDialogData().put(
                    new Gson().toJson(new ArrayList<>(fodLicenceDialogInformationMap.values()))
            ).apply();
        }
    }

    /**
     * Only an active user who is the primary user of the active vehicle gets dialogs.
     */
    private boolean isValidUser() {
        User currentUser = sessionContext.getCurrentUser();
        return currentUser != null
                && currentUser.isActive()
                && currentUser.isPrimaryUserForActiveVehicle();
    }

    /**
     * Decides whether an expired FOD licence needs a dialog, and registers records for expired
     * articles not yet seen.
     */
    private boolean shouldShowFodLicenceExpired(List<Article> articles) {
        if (fodLicenceDialog != null) {
            return false;
        }

        List<Article> fodArticles = getExpiredLicences(articles, FOD_ARTICLE_CATEGORY);
        if (fodArticles.isEmpty()) {
            return false;
        }

        Map<String, DialogInformation> informationMap= getCurrentFodLicenceDialogInformationMap();
        boolean shouldShow = false;

        String vin = sessionContext.getCurrentUser().getActiveVehicleMetadata().getVin();

        // First expired articles for this VIN: each gets a record and true is returned without
        // checking any state. The outer put stores the map, which matters when the getter returned
        // a detached one.
        if (informationMap.isEmpty()) {
            for (Article article : fodArticles) {
                DialogInformation dialogInformation = new DialogInformation();
                dialogInformation.vin = vin;
                dialogInformation.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, dialogInformation);
                dialogInformation.reset();
                fodLicenceDialogInformationMap.put(vin, informationMap);
            }
            return true;
        }

        for (Article article : fodArticles) {
            // A new expired article gets a record, but in this loop that alone does not make the
            // result true.
            if (!informationMap.containsKey(article.salesPartNumber)) {
                DialogInformation information = new DialogInformation();
                information.vin = vin;
                information.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, information);
                information.reset();
                fodLicenceDialogInformationMap.put(vin, informationMap);
            } else {
                DialogInformation information = informationMap.get(article.salesPartNumber);

                // A record whose last dismissal was for a soon-expiring licence is reset and
                // forces a dialog, so the expired state gets its own showing.
                if (!information.expired) {
                    information.reset();
                    shouldShow = true;
                }

                boolean shownBefore = information.getTime() != null;

                // Remind-me-later case: the record was last dismissed as expired with
                // remind-me-later, is not blocked, and 12 hours have passed. Dismissed at T and
                // checked at T plus 13 hours, this gives true.
                if (!information.doNotShowAgain
                        && (!shownBefore || information.remindMeLater)
                        && (information.expired && information.remindMeLater)
                        && !information.getTime().plusHours(HOURS_UNTIL_REMIND).isAfterNow()) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    /**
     * MOD counterpart of shouldShowFodLicenceExpired, using the MOD record map under the same
     * rules.
     */
    private boolean shouldShowModLicenceExpired(List<Article> articles) {
        if (modLicenceDialog != null) {
            return false;
        }

        List<Article> modArticles = getExpiredLicences(articles, MOD_ARTICLE_CATEGORY);
        if (modArticles.isEmpty()) {
            return false;
        }

        Map<String, DialogInformation> informationMap = getCurrentLicenceDialogInformationMap();
        boolean shouldShow = false;

        String vin = sessionContext.getCurrentUser().getActiveVehicleMetadata().getVin();

        if (informationMap.isEmpty()) {
            for (Article article : modArticles) {
                DialogInformation dialogInformation = new DialogInformation();
                dialogInformation.vin = vin;
                dialogInformation.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, dialogInformation);
                dialogInformation.reset();
                modLicenceDialogInformationMap.put(vin, informationMap);
            }
            return true;
        }

        for (Article article : modArticles) {
            if (!informationMap.containsKey(article.salesPartNumber)) {
                DialogInformation information = new DialogInformation();
                information.vin = vin;
                information.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, information);
                information.reset();
                modLicenceDialogInformationMap.put(vin, informationMap);
            } else {
                DialogInformation information = informationMap.get(article.salesPartNumber);

                if (!information.expired) {
                    information.reset();
                    shouldShow = true;
                }

                boolean shownBefore = information.getTime() != null;

                if (!information.doNotShowAgain
                        && (!shownBefore || information.remindMeLater)
                        && (information.expired && information.remindMeLater)
                        && !information.getTime().plusHours(HOURS_UNTIL_REMIND).isAfterNow()) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    /**
     * Expires-soon counterpart with the role of expired swapped. A record last dismissed as
     * expired is reset and shown, and remind-me-later counts only when the last dismissal was for
     * a soon-expiring licence.
     */
    private boolean shouldShowFodLicenceExpiresSoon(List<Article> articles) {
        if (fodLicenceDialog != null) {
            return false;
        }

        List<Article> fodArticles = getExpiresSoonLicences(articles, FOD_ARTICLE_CATEGORY);
        if (fodArticles.isEmpty()) {
            return false;
        }

        Map<String, DialogInformation> informationMap = getCurrentFodLicenceDialogInformationMap();
        boolean shouldShow = false;

        String vin = sessionContext.getCurrentUser().getActiveVehicleMetadata().getVin();

        if (informationMap.isEmpty()) {
            for (Article article : fodArticles) {
                DialogInformation dialogInformation = new DialogInformation();
                dialogInformation.vin = vin;
                dialogInformation.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, dialogInformation);
                dialogInformation.reset();
                fodLicenceDialogInformationMap.put(vin, informationMap);
            }
            return true;
        }

        for (Article article : fodArticles) {
            if (!informationMap.containsKey(article.salesPartNumber)) {
                DialogInformation information = new DialogInformation();
                information.vin = vin;
                information.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, information);
                information.reset();
                fodLicenceDialogInformationMap.put(vin, informationMap);
                // Returns on the first new article, so later articles in the list get their
                // records on a later call.
                return true;
            } else {
                DialogInformation information = informationMap.get(article.salesPartNumber);

                if (information.expired) {
                    information.reset();
                    shouldShow = true;
                }

                boolean shownBefore = information.getTime() != null;

                if (!information.doNotShowAgain
                        && (!shownBefore || information.remindMeLater)
                        && (!information.expired && information.remindMeLater)
                        && !information.getTime().plusHours(HOURS_UNTIL_REMIND).isAfterNow()) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    /**
     * MOD expires-soon check. Unlike the FOD variant, it keeps registering new articles until two
     * have been created in this call.
     */
    private boolean shouldShowModLicenceExpiresSoon(List<Article> articles) {
        if (modLicenceDialog != null) {
            return false;
        }

        List<Article> modArticles = getExpiresSoonLicences(articles, MOD_ARTICLE_CATEGORY);

        if (modArticles.isEmpty()) {
            return false;
        }

        Map<String, DialogInformation> informationMap = getCurrentLicenceDialogInformationMap();
        boolean shouldShow = false;

        String vin = sessionContext.getCurrentUser().getActiveVehicleMetadata().getVin();

        if (informationMap.isEmpty()) {
            for (Article article : modArticles) {
                DialogInformation dialogInformation = new DialogInformation();
                dialogInformation.vin = vin;
                dialogInformation.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, dialogInformation);
                dialogInformation.reset();
                modLicenceDialogInformationMap.put(vin, informationMap);
            }
            return true;
        }
        // With three soon-expiring MOD articles and no records, the first sets shouldShow, the
        // second brings counter to 2 and returns true, and the third gets its record on a later
        // call.
        int counter = 0;
        for (Article article : modArticles) {
            if (!informationMap.containsKey(article.salesPartNumber)) {
                DialogInformation information = new DialogInformation();
                information.vin = vin;
                information.salesPartNumber = article.salesPartNumber;
                informationMap.put(article.salesPartNumber, information);
                information.reset();
                modLicenceDialogInformationMap.put(vin, informationMap);
                counter++;
                if (counter == 2) {
                    shouldShow = true;
                    return shouldShow;
                }
                shouldShow = true;
            } else {
                DialogInformation information = informationMap.get(article.salesPartNumber);

                if (information.expired) {
                    information.reset();
                    shouldShow = true;
                }

                boolean shownBefore = information.getTime() != null;

                if (!information.doNotShowAgain
                        && (!shownBefore || information.remindMeLater)
                        && (!information.expired && information.remindMeLater)
                        && !information.getTime().plusHours(HOURS_UNTIL_REMIND).isAfterNow()) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    private void showPromotionPopup(Context context) {
        // Each show path calls registerDialog, and its dismiss callback calls unregisterDialog,
        // which keeps the two calls paired.
        fodPromotionDialog = FodPromotionDialog_.build(context);
        dialogManager.registerDialog();
        fodPromotionDialog.dialog = new AlertDialog.Builder(fodPromotionDialog.getContext())
                .setView(fodPromotionDialog)
                .create();
        // The window feature is requested before show, as Android requires before the dialog's
        // content is installed.
        fodPromotionDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fodPromotionDialog.dialog.setCanceledOnTouchOutside(false);
        Window window = fodPromotionDialog.dialog.getWindow();
        if (window != null) {
            fodPromotionDialog.dialog.setOnShowListener(new FodPromotionDialogOnShowListener(fodPromotionDialog, window));
        }
        fodPromotionDialog.dialog.setOnDismissListener(new FodPromotionDialogOnDismissListener(fodPromotionDialog));
        fodPromotionDialog.dialog.show();
    }

    /**
     * Shows a dialog for the earliest-expiring eligible FOD article. If no article passes the
     * record filter, nothing is registered or shown.
     */
    private void showFodLicenseDialog(Context context, boolean licenceExpired, List<Article> modArticles) {
        // Candidates are deduplicated by salesPartNumber before the record filter picks one.
        Article article = getFilteredArticleOfFodLicences(
                licenceExpired ? getFilteredListOfExpiredLicences(modArticles, FOD_ARTICLE_CATEGORY) : getFilteredListOfLicences(modArticles, FOD_ARTICLE_CATEGORY)
        );

        if (article != null) {
            fodLicenceDialog = FodLicenceDialog_.build(context);
            dialogManager.registerDialog();
            fodLicenceDialog.dialog = new AlertDialog.Builder(fodLicenceDialog.getContext())
                    .setView(fodLicenceDialog)
                    .create();
            fodLicenceDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fodLicenceDialog.currentFodArticle = article;
            Window window = fodLicenceDialog.dialog.getWindow();
            if (window != null) {
                fodLicenceDialog.dialog.setOnShowListener(new FodLicenceDialogOnShowListener(fodLicenceDialog, window));
            }
            fodLicenceDialog.dialog.setOnDismissListener(new FodLicenceDialogOnDismissListener(fodLicenceDialog, licenceExpired));
            if (licenceExpired) {
                fodLicenceDialog.tvTitle.setText(R.string.FOD_License_Popup_Expired_Title);
                fodLicenceDialog.tvMessage.setText(fodLicenceDialog.stringFormatter.getString(
                        R.string.FOD_License_Popup_Expired_Text, fodLicenceDialog.currentFodArticle.name));
            } else {
                fodLicenceDialog.tvTitle.setText(R.string.FOD_License_Popup_ExpiresSoon_Title);
                // Day count as in getExpiresSoonLicences. Only 1, 2 and 3 have texts; any other
                // count leaves the message empty.
                int daysToExpiration = Days.daysBetween(DateTime.now().toLocalDate(),
                        fodLicenceDialog.currentFodArticle.getExpirationDate().toLocalDate()).getDays();
                String message;
                if (daysToExpiration == 1) {
                    message = fodLicenceDialog.stringFormatter.getString(
                            R.string.FOD_License_Popup_ExpiresSoon_Text_1day, fodLicenceDialog.currentFodArticle.name);
                } else if (daysToExpiration == 2) {
                    message = fodLicenceDialog.stringFormatter.getString(
                            R.string.FOD_License_Popup_ExpiresSoon_Text_2days, fodLicenceDialog.currentFodArticle.name);
                } else if (daysToExpiration == 3) {
                    message = fodLicenceDialog.stringFormatter.getString(
                            R.string.FOD_License_Popup_ExpiresSoon_Text_3days, fodLicenceDialog.currentFodArticle.name);
                } else {
                    message = "";
                }
                fodLicenceDialog.tvMessage.setText(message);
            }
            fodLicenceDialog.dialog.show();
        }
    }

    /**
     * Shows one MOD dialog naming one or two articles; an empty filter result shows nothing.
     */
    private void showModLicenseDialog(Context context, boolean licenceExpired, List<Article> modArticles) {
        List<Article> articles = getFilteredArticleOfModLicences(modArticles,  licenceExpired);

        if (!articles.isEmpty()) {
            modLicenceDialog = ModLicenceDialog_.build(context);
            dialogManager.registerDialog();
            modLicenceDialog.dialog = new AlertDialog.Builder(modLicenceDialog.getContext())
                    .setView(modLicenceDialog)
                    .create();
            modLicenceDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            modLicenceDialog.dialog.setCanceledOnTouchOutside(false);
            modLicenceDialog.currentModArticles = new ArrayList<>();
            Window window = modLicenceDialog.dialog.getWindow();
            if (window != null) {
                modLicenceDialog.dialog.setOnShowListener(new ModLicenceDialogOnShowListener(modLicenceDialog, window));
            }
            modLicenceDialog.dialog.setOnDismissListener(new ModLicenceDialogOnDismissListener(modLicenceDialog, licenceExpired));
            if (licenceExpired) {
                // isWeConnectType affects the title and the single-article text only. With two or
                // more articles, the two-article text is used in either case.
                boolean weConnectType = ModLicenceDialog.isWeConnectType(articles);
                modLicenceDialog.tvTitle.setText(weConnectType ? R.string.License_Popup_WC_Expired_Title
                        : R.string.License_Popup_CN_Expired_Title);
                if (articles.size() == 1) {
                    Article article = articles.get(0);
                    modLicenceDialog.tvMessage.setText(modLicenceDialog.stringFormatter.getString(weConnectType
                            ? R.string.License_Popup_WC_Expired_Text : R.string.License_Popup_CN_Expired_Text_One,
                            article.name));
                } else {
                    Article firstArticle = articles.get(0);
                    Article secondArticle = articles.get(1);
                    modLicenceDialog.tvMessage.setText(modLicenceDialog.stringFormatter.getString(
                            R.string.License_Popup_CN_Expired_Text_Two, firstArticle.name, secondArticle.name));
                }
            } else {
                modLicenceDialog.tvTitle.setText(R.string.License_Popup_ExpiresSoon_Title);
                if (articles.size() == 1) {
                    Article article = articles.get(0);
                    int daysToExpiration = Days.daysBetween(DateTime.now().toLocalDate(),
                            article.getExpirationDate().toLocalDate()).getDays();
                    modLicenceDialog.tvMessage.setText(modLicenceDialog.stringFormatter.getString(
                            R.string.License_Popup_ExpiresSoon_Text_One, daysToExpiration, article.name));
                } else {
                    Article firstArticle = articles.get(0);
                    Article secondArticle = articles.get(1);
                    // With several articles, the day count comes from the first, which is the
                    // earliest to expire after sorting.
                    int daysToExpiration = Days.daysBetween(DateTime.now().toLocalDate(),
                            firstArticle.getExpirationDate().toLocalDate()).getDays();
                    modLicenceDialog.tvMessage.setText(modLicenceDialog.stringFormatter.getString(
                            R.string.License_Popup_ExpiresSoon_Text_Two, daysToExpiration, firstArticle.name,
                            secondArticle.name));
                }
            }
            // The dialog keeps at most the first two articles, the same ones named in its text.
            modLicenceDialog.currentModArticles.add(articles.get(0));
            if (articles.size() > 1) {
                modLicenceDialog.currentModArticles.add(articles.get(1));
            }
            modLicenceDialog.dialog.show();
        }
    }

    /**
     * Keeps MOD articles that match the time window, have a known key and an existing record, and
     * whose record allows a showing; the result is sorted by expiration date.
     */
    private List<Article> getFilteredArticleOfModLicences(List<Article> articles, boolean expired) {
        List<Article> modArticles = new ArrayList<>();
        Map<String, DialogInformation> informationMap = getCurrentLicenceDialogInformationMap();
        boolean informationExist = false;

        DateTime today = DateTime.now();

        for (Article article : articles) {
            Days d = Days.daysBetween(today.toLocalDate(), article.getExpirationDate().toLocalDate());
            int daysToExpiration = d.getDays();


            if (isValidArticle(article, MOD_ARTICLE_CATEGORY)
                    && (expired ? article.getExpirationDate().isBeforeNow() : (daysToExpiration >= 0 && daysToExpiration <= DAYS_UNTIL_EXPIRATION_TRESHOLD_MOD))
                    && (ArticleItemView.Article.isPartOfKey(article.salesPartNumber) != ArticleItemView.Article.UNKNOWN)
                    && informationMap.containsKey(article.salesPartNumber)) {
                // The size check runs before adding, so the list can reach three entries, of which
                // the dialog uses two.
                if (modArticles.size() > 2) {
                    break;
                }
                DialogInformation information = informationMap.get(article.salesPartNumber);
                // Eligible when not blocked, and either never shown or set to remind-me-later with
                // 12 hours passed. A remind-me-later dismissed 5 hours ago is skipped; one
                // dismissed 13 hours ago is kept.
                if (!information.doNotShowAgain
                        && (information.getTime() == null || information.remindMeLater)
                        && !(information.remindMeLater && information.getTime().plusHours(HOURS_UNTIL_REMIND).isAfterNow())) {
                    modArticles.add(article);
                }

                informationExist = true;
            }
        }

        if (informationExist) {
            Collections.sort(modArticles, articleComparator());
        }

        return modArticles;
    }

    /**
     * Keys by key id for MOD and by salesPartNumber otherwise, so a later article with the same
     * key replaces an earlier one. The order follows the HashMap and is not sorted.
     */
    private List<Article> getFilteredListOfExpiredLicences(List<Article> articles, String category) {
        Map<String, Article> articleMap = new HashMap<>();
        ArticleItemView.Article keyArticle;

        for (Article article : articles) {

            if (isValidArticle(article, category) && article.getExpirationDate().isBeforeNow()) {
                if (category.equals(MOD_ARTICLE_CATEGORY)) {
                    keyArticle = ArticleItemView.Article.isPartOfKey(article.salesPartNumber);
                    if (keyArticle != ArticleItemView.Article.UNKNOWN) {
                        articleMap.put(keyArticle.id, article);
                    }
                } else {
                    // Disallow duplication
                    articleMap.put(article.salesPartNumber, article);
                }
            }
        }

        return new ArrayList<Article>(articleMap.values());
    }

    /**
     * Returns the earliest-expiring article whose record allows a showing, or null. Articles
     * without a record are ignored.
     */
    private Article getFilteredArticleOfFodLicences(List<Article> articles) {
        Map<String, DialogInformation> informationMap= getCurrentFodLicenceDialogInformationMap();
        boolean informationExist = false;

        List<Article> fodArticles = new ArrayList<>();

        for (Article article : articles) {
            if (informationMap.containsKey(article.salesPartNumber)) {
                DialogInformation information = informationMap.get(article.salesPartNumber);

                if (!information.doNotShowAgain
                        && (information.getTime() == null || information.remindMeLater)
                        && !(information.remindMeLater && information.getTime().plusHours(HOURS_UNTIL_REMIND).isAfterNow())) {
                    fodArticles.add(article);
                }

                informationExist = true;
            }
        }

        if (informationExist) {
            Collections.sort(fodArticles, articleComparator());
        }

        return fodArticles.isEmpty() ? null : fodArticles.get(0);
    }

    /**
     * Ascending by expiration date, so index 0 is the soonest to expire. Every article compared
     * must have a date.
     */
    public static Comparator<Article> articleComparator() {
        return new Comparator<Article>() {
            @Override
            public int compare(Article o1, Article o2) {
                return o1.getExpirationDate().compareTo(o2.getExpirationDate());
            }
        };
    }

    /**
     * Like getFilteredListOfExpiredLicences, but for the expires-soon window with at least one day
     * left. An article expiring later today gives 0 days and is left out here, although
     * getExpiresSoonLicences counts it.
     */
    private List<Article> getFilteredListOfLicences(List<Article> articles, String category) {
        Map<String, Article> articleMap = new HashMap<>();
        ArticleItemView.Article keyArticle;

        DateTime today = DateTime.now();

        for (Article article : articles) {
            Days d = Days.daysBetween(today.toLocalDate(), article.getExpirationDate().toLocalDate());
            int daysToExpiration = d.getDays();

            if ((isValidArticle(article, category) && (daysToExpiration > 0 && daysToExpiration <= (TextUtils.equals(MOD_ARTICLE_CATEGORY, category) ? DAYS_UNTIL_EXPIRATION_TRESHOLD_MOD : DAYS_UNTIL_EXPIRATION_TRESHOLD_FOD)))) {
                if (category.equals(MOD_ARTICLE_CATEGORY)) {
                    keyArticle = ArticleItemView.Article.isPartOfKey(article.salesPartNumber);
                    if (keyArticle != ArticleItemView.Article.UNKNOWN) {
                        articleMap.put(keyArticle.id, article);
                    }
                } else {
                    // Disallow duplication
                    articleMap.put(article.salesPartNumber, article);
                }
            }
        }

        return new ArrayList<Article>(articleMap.values());
    }

    /**
     * Returns the stored map when the active VIN has records. Otherwise it returns a new empty map
     * not linked to modLicenceDialogInformationMap, so additions persist only if the caller puts
     * it back under the VIN.
     */
    private Map<String, DialogInformation> getCurrentLicenceDialogInformationMap() {
        String vin = sessionContext.getCurrentUser().getActiveVehicleMetadata().getVin();
        Map<String, DialogInformation> informationMap = modLicenceDialogInformationMap.get(vin);
        if (informationMap == null) {
            informationMap = new HashMap<>();
        }
        return informationMap;
    }

    /**
     * FOD counterpart, with the same detached-map rule.
     */
    private Map<String, DialogInformation> getCurrentFodLicenceDialogInformationMap() {
        String vin = sessionContext.getCurrentUser().getActiveVehicleMetadata().getVin();
        Map<String, DialogInformation> informationMap = fodLicenceDialogInformationMap.get(vin);
        if (informationMap == null) {
            informationMap = new HashMap<>();
        }
        return informationMap;
    }
}
