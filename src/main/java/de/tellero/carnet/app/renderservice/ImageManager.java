/*
 * Finds and shows vehicle images. Loading fetches render-service URLs in parallel, one worker per
 * vehicle or invitation, and stores them on the metadata or invitation. The display methods later
 * read the stored URLs and hand them to Glide, or pick a bundled drawable instead. Display follows
 * one fixed priority: demo vehicles use bundled art, an alias naming T1 or Bulli gets the
 * easter-egg picture, NFZ model codes without a URL use their model drawable, and everything else
 * goes through Glide with a fallback drawable on error. Injected collaborators are usable only
 * after initialize has run.
 */
package de.tellero.carnet.app.renderservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitations;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.renderservice.model.Alignment;
import de.tellero.carnet.app.renderservice.model.MediaURLResponse;
import de.tellero.carnet.app.renderservice.model.Picture;
import de.tellero.carnet.app.renderservice.model.Size;
import de.tellero.carnet.app.renderservice.service.RenderService;
import de.tellero.carnet.app.renderservice.service.RenderServiceRestApi;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageData;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Variant;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;

@EBean
public class ImageManager {

    /**
     * The regex is a case-insensitive full match: T1, Bulli or T1 Bulli must stand at the start or
     * after a space, and be followed by the end or a space. Example: "my t1" and "Bulli blue"
     * match, while "MyBulli" and "T10" do not.
     */
    public static final String REGEX_EASTER_EGG_BULLI = "^(.* )*((T1|Bulli)|(T1 Bulli))($|( .*)*$)";

    /**
     * Holds the model codes that count as demo vehicles. The entries depend on Variant.isJp at
     * class load, and they are compared with the carport model code by exact set membership.
     */
    private static final Set<String> DEMO_MODEL_CODE = new HashSet<>();

    static {

        DEMO_MODEL_CODE.add("CD*");

        if (Variant.isJp()) {
            DEMO_MODEL_CODE.add("A1*");
            DEMO_MODEL_CODE.add("C11*");
        } else {
            DEMO_MODEL_CODE.add("CR.*");
            DEMO_MODEL_CODE.add("CB5*_");
            DEMO_MODEL_CODE.add("BE2");
            DEMO_MODEL_CODE.add("BQ__*YY/ZY");
        }
    }

    /**
     * Each entry is applied with String.matches, so it must match the whole model code. For
     * example, "KL86A" matches "KL.*", while "AKE1" matches no entry.
     */
    private final static Set<String> WHITELIST_NFZ = new HashSet<>();

    static {
        WHITELIST_NFZ.add("KE.*");
        WHITELIST_NFZ.add("KJ7.*");
        WHITELIST_NFZ.add("KJ.*");
        WHITELIST_NFZ.add("KH.*");
        WHITELIST_NFZ.add("KN.*");
        WHITELIST_NFZ.add("KL1.*");
        WHITELIST_NFZ.add("KL.*");
        WHITELIST_NFZ.add("KL8.*");
        WHITELIST_NFZ.add("KL16.*");
        WHITELIST_NFZ.add("KL86.*");
        WHITELIST_NFZ.add("KM.*");
        WHITELIST_NFZ.add("KM7.*");
    }

    RenderService renderService;

    DataSyncManager dataSyncManager;

    Demonstrator demonstrator;

    /**
     * Set through setDemoOverview; when true, the demo-image rule applies even if the demonstrator
     * is not in demo mode.
     */
    private boolean isDemoOverview;

    @AfterInject
    void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    public void loadSupportedImagesForVehicles(List<VehicleMetadata> allKnownVehicles, final Stage stage, final AccessToken token) {
        // Returning early also avoids creating a pool of zero threads, which newFixedThreadPool
        // rejects with an exception.
        if (allKnownVehicles.isEmpty()) {
            return;
        }
        // One thread per vehicle lets all loads run at once; each task writes only to its own
        // vehicle's metadata.
        final ExecutorService executorService = Executors.newFixedThreadPool(allKnownVehicles.size());
        try {
            final List<Callable<Object>> tasks = new ArrayList<>();
            for (VehicleMetadata vehicleMetadata : allKnownVehicles) {
                tasks.add(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        loadSupportedImagesForVehicle(vehicleMetadata, stage, token);
                        return null;
                    }
                });
            }
            // invokeAll blocks until every task has finished, so this method returns only after
            // all lists are set. get rethrows a task's failure as an ExecutionException, which the
            // catch below logs, skipping the remaining checks.
            for (Future f : executorService.invokeAll(tasks)) {
                f.get();
            }
        } catch (Exception e) {
            L.e(e, "Loading vehicle images was interrupted. " + e.getMessage());
        } finally {
            // Each call makes a new fixed pool whose threads would otherwise stay alive, so the
            // pool is shut down on every path.
            executorService.shutdownNow();
        }
    }

    public void setDemoOverview(boolean demoOverview) {
        isDemoOverview = demoOverview;
    }

    /**
     * Returns null in demo mode. Otherwise it returns a front view at size XL, or null when the
     * lookup fails, since getImage logs and swallows errors.
     */
    public VehicleImageData loadImageForVin(Stage stage, AccessToken token, String vin, Alignment alignment) {
        if (demonstrator.isInDemoMode()) {
            return null;
        }
        return this.getImage(vin, stage, token.asAuthorizationHeader(), alignment,
                de.tellero.carnet.app.renderservice.model.Object.front, Size.XL);
    }

    public void loadImagesForVehicleOf(SecondaryUserInvitations invitations, final Stage stage, final AccessToken token) {
        final List<SecondaryUserInvitation> secondaryUserInvitations = invitations.getSentAndReceivedInvitations();
        if (secondaryUserInvitations.isEmpty()) {
            return;
        }
        ExecutorService executorService = Executors.newFixedThreadPool(secondaryUserInvitations.size());
        try {
            final List<Callable<Object>> tasks = new ArrayList<>();
            for (final SecondaryUserInvitation secondaryUserInvitation : secondaryUserInvitations) {
                tasks.add(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        VehicleImageData carImage = loadImageForVin(stage, token, secondaryUserInvitation.getVin(), Alignment.left);
                        // A failed lookup sets the invitation's image URL to null rather than
                        // leaving an earlier value.
                        secondaryUserInvitation.setCarImageUrl(carImage != null ? carImage.getUrl() : null);
                        return null;
                    }
                });
            }
            for (Future f : executorService.invokeAll(tasks)) {
                f.get();
            }
        } catch (Exception e) {
            L.e(e, "Loading vehicle images was interrupted. " + e.getMessage());
        } finally {
            executorService.shutdownNow();
        }
    }

    /**
     * Returns an empty string for a missing or non-concrete vehicle, but null when no stored image
     * has the requested type; callers test with TextUtils.isEmpty, which treats both alike. Only
     * the first entry of the type counts.
     */
    public String getImageUrl(VehicleMetadata vehicleMetadata, VehicleImageType vehicleImageType) {
        if (vehicleMetadata == null || !vehicleMetadata.isConcreteVehicle()) {
            return "";
        }

        String imageUrl = null;
        for (VehicleImageData vehicleImageData : vehicleMetadata.getVehicleImageDataList()) {
            if (vehicleImageData.getImageType() == vehicleImageType) {
                imageUrl = vehicleImageData.getUrl();
                break;
            }
        }
        return imageUrl;
    }

    private boolean isNFZ(String modelCode) {
        // A null code is never NFZ, so such vehicles fall through to the non-NFZ paths.
        if (modelCode == null) {
            return false;
        }
        for (String nfzModelCode : WHITELIST_NFZ) {
            if (modelCode.matches(nfzModelCode)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEasterEggBulli(String customVehicleAlias) {
        if (customVehicleAlias == null) {
            return false;
        }
        return Pattern.compile(REGEX_EASTER_EGG_BULLI, Pattern.CASE_INSENSITIVE).matcher(customVehicleAlias).matches();
    }

    public void loadImageIntoViewWithDefault(ImageView imageView, VehicleMetadata vehicleMetadata, VehicleModel.ImageSuffix imageSuffix, int defaultImageDrawableId) {

        // Null metadata or carport data shows the caller's default at once, which also keeps the
        // model code lookup below from failing.
        if (vehicleMetadata == null || vehicleMetadata.getCarportData() == null) {
            imageView.setImageResource(defaultImageDrawableId);
            return;
        }

        String modelCode = vehicleMetadata.getCarportData().getModelCode();

        if ((demonstrator.isInDemoMode() || isDemoOverview) && DEMO_MODEL_CODE.contains(modelCode)) {
            //use local resource image for demo vehicles
            imageView.setImageResource(vehicleMetadata.getVehicleModel().getImageResourceId(imageView.getContext(), imageSuffix));
            return;
        }

        if (isEasterEggBulli(vehicleMetadata.getCustomVehicleAlias())) {
            imageView.setImageResource(getBulliEasterEggImage(imageSuffix));
            return;
        }

        String imageUrl = getImageUrl(vehicleMetadata, VehicleImageType.GARAGE);
        if (TextUtils.isEmpty(imageUrl) && isNFZ(modelCode)) {
            int resId = vehicleMetadata.getVehicleModel().getImageResourceId(imageView.getContext(), imageSuffix);
            // The model's generic drawable is swapped for the caller's default, so only a
            // model-specific picture replaces it. Example: a model that resolves to
            // car_default_vehicle_30 shows defaultImageDrawableId instead.
            imageView.setImageResource(resId == R.drawable.car_default_vehicle_30 ? defaultImageDrawableId : resId);
        } else {
            // Reached for any non-NFZ vehicle, even one with an empty URL, and for NFZ vehicles
            // that have a URL. DiskCacheStrategy.ALL keeps both the source and the transformed
            // result in Glide's disk cache.
            DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .listener(new RequestDebugListener<>())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // On a failed load, NFZ vehicles fall back to their model drawable and all others to
            // the caller's default.
            if (isNFZ(modelCode)) {
                drawableRequestBuilder
                        .error(vehicleMetadata.getVehicleModel().getImageResourceId(imageView.getContext(), imageSuffix));
            } else {
                drawableRequestBuilder
                        .error(defaultImageDrawableId);
            }

            drawableRequestBuilder.into(imageView);
        }
    }

    /**
     * Follows the same decision chain as the overload above, but the vehicle is the data sync
     * manager's current one, and the URL is supplied by the caller instead of read from the GARAGE
     * image. A non-concrete vehicle shows the default before the carport data is touched.
     */
    public void loadImageIntoViewWithDefault(ImageView imageView, String imageUrl, VehicleModel.ImageSuffix imageSuffix, int defaultImageDrawableId) {

        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

        if (!vehicleMetadata.isConcreteVehicle()) {
            imageView.setImageResource(defaultImageDrawableId);
            return;
        }

        String modelCode = vehicleMetadata.getCarportData().getModelCode();

        if ((demonstrator.isInDemoMode() || isDemoOverview) && DEMO_MODEL_CODE.contains(modelCode)) {
            //use local resource image for demo vehicles
            imageView.setImageResource(vehicleMetadata.getVehicleModel().getImageResourceId(imageView.getContext(), imageSuffix));
            return;
        }

        if (isEasterEggBulli(vehicleMetadata.getCustomVehicleAlias())) {
            imageView.setImageResource(getBulliEasterEggImage(imageSuffix));
            return;
        }

        if (TextUtils.isEmpty(imageUrl) && isNFZ(modelCode)) {
            int resId = vehicleMetadata.getVehicleModel().getImageResourceId(imageView.getContext(), imageSuffix);
            imageView.setImageResource(resId == R.drawable.car_default_vehicle_30 ? defaultImageDrawableId : resId);
        } else {
            DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .listener(new RequestDebugListener<>())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            if (isNFZ(modelCode)) {
                drawableRequestBuilder
                        .error(vehicleMetadata.getVehicleModel().getImageResourceId(imageView.getContext(), imageSuffix));
            } else {
                drawableRequestBuilder
                        .error(defaultImageDrawableId);
            }

            drawableRequestBuilder.into(imageView);
        }
    }

    /**
     * Splash variant: it always uses SUFFIX_30 and the SPLASH image, and it reports bundled
     * drawables through onDemoModeDrawable instead of loading them. The metadata and its carport
     * data are dereferenced at once, so both must be non-null.
     */
    public void loadImageIntoTargetWithDefault(Context context, LoginSplashScreen.SpecialTarget<Bitmap> specialTarget, VehicleMetadata vehicleMetadata, int defaultImageDrawableId) {

        String modelCode = vehicleMetadata.getCarportData().getModelCode();

        if ((demonstrator.isInDemoMode() || isDemoOverview) && DEMO_MODEL_CODE.contains(modelCode)) {
            //use local resource image for demo vehicles
            specialTarget.onDemoModeDrawable(vehicleMetadata.getVehicleModel().getImageResourceId(context, VehicleModel.ImageSuffix.SUFFIX_30));
            return;
        }

        if (isEasterEggBulli(vehicleMetadata.getCustomVehicleAlias())) {
            // The easter egg is a drawable resource, but the target takes bitmaps, so Glide
            // decodes it as a bitmap. No debug listener is attached here, which keeps that
            // listener's String cast away from this int model.
            Glide.with(context).load(getBulliEasterEggImage(VehicleModel.ImageSuffix.SUFFIX_30)).asBitmap().into(specialTarget);
            return;
        }

        String imageUrl = getImageUrl(vehicleMetadata, VehicleImageType.SPLASH);

        if (TextUtils.isEmpty(imageUrl) && isNFZ(modelCode)) {
            int resId = vehicleMetadata.getVehicleModel().getImageResourceId(context, VehicleModel.ImageSuffix.SUFFIX_30);
            // Unlike the view variants, the resource id is passed on even when it is the generic
            // car_default_vehicle_30.
            specialTarget.onDemoModeDrawable(resId);
        } else {
            BitmapRequestBuilder<String, Bitmap> bitmapRequestBuilder = Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .listener(new RequestDebugListener<>())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            if (isNFZ(modelCode)) {
                bitmapRequestBuilder
                        .error(vehicleMetadata.getVehicleModel().getImageResourceId(context, VehicleModel.ImageSuffix.SUFFIX_30));
            } else {
                bitmapRequestBuilder
                        .error(defaultImageDrawableId);
            }

            bitmapRequestBuilder.into(specialTarget);

        }
    }

    /**
     * Builds the vehicle's whole image list afresh and replaces the old one, so a failed lookup
     * leaves that image type absent. The side view at XL becomes the GARAGE image. The front view
     * at L becomes WOB, and clones of it are retyped PROPERTIES and SPLASH.
     */
    private void loadSupportedImagesForVehicle(VehicleMetadata vehicleMetadata, Stage stage, AccessToken token) {
        List<VehicleImageData> vehicleImageDataList = new ArrayList<>();
        String authorizationHeader = token.asAuthorizationHeader();

        VehicleImageData vehicleImageData = getImage(vehicleMetadata, stage, authorizationHeader, getSideViewAlignment(vehicleMetadata),
                de.tellero.carnet.app.renderservice.model.Object.side, Size.XL);

        if (vehicleImageData != null) {
            vehicleImageData.setImageType(VehicleImageType.GARAGE);
            vehicleImageDataList.add(vehicleImageData);
        }

        VehicleImageData frontImage = getImage(vehicleMetadata, stage, authorizationHeader, getFrontViewAlignment(vehicleMetadata),
                de.tellero.carnet.app.renderservice.model.Object.front, Size.L);
        if (frontImage != null) {
            frontImage.setImageType(VehicleImageType.WOB);
            vehicleImageDataList.add(frontImage);
            VehicleImageData frontVehiclePropertiesImage = frontImage.clone();
            frontVehiclePropertiesImage.setImageType(VehicleImageType.PROPERTIES);
            vehicleImageDataList.add(frontVehiclePropertiesImage);
            VehicleImageData splashScreenImage = frontImage.clone();
            splashScreenImage.setImageType(VehicleImageType.SPLASH);
            vehicleImageDataList.add(splashScreenImage);
        }

        // todo using here the imagedata list only to store the urls internally - better would be probably a picture list or hashmap(?)
        vehicleMetadata.setVehicleImageDataList(vehicleImageDataList);
    }

    /**
     * Gives left only for commercial vehicles of model year 2019 or later. Example: commercial
     * 2020 gives left, while passenger 2020, or any vehicle without a year, gives right.
     */
    public Alignment getSideViewAlignment(VehicleMetadata vehicleMetadata) {
        Integer vehicYearAsInteger = vehicleMetadata.getVehicleModelYearAsInteger();
        return vehicleMetadata.isCommercialVehicle() && vehicYearAsInteger != null && vehicYearAsInteger >= 2019
                ? Alignment.left
                : Alignment.right;
    }

    /**
     * A null year gives right, and non-commercial vehicles give left. Commercial vehicles give
     * left only for years other than 2019 that are below 2021. Example: commercial 2018 or 2020
     * gives left, while commercial 2019 or 2022 gives right.
     */
    public Alignment getFrontViewAlignment(VehicleMetadata vehicleMetadata) {
        Integer vehicYearAsInteger = vehicleMetadata.getVehicleModelYearAsInteger();
        if (vehicYearAsInteger == null)
            return Alignment.right;
        return !vehicleMetadata.isCommercialVehicle() || (vehicYearAsInteger != 2019 && vehicYearAsInteger < 2021)
                ? Alignment.left
                : Alignment.right;
    }

    /**
     * VIN-based lookup: the backend region is resolved from the stage, the authorization header
     * and the VIN, then an API client is built for that stage and region. Any exception, including
     * a null response reaching handleMediaUrlResponse, is logged and turned into null.
     */
    private VehicleImageData getImage(String vin, Stage stage, String authorizationHeader, Alignment alignment,
            de.tellero.carnet.app.renderservice.model.Object object, Size size) {
        try {
            BackendRegion backendRegion = renderService.dynamicRestApiFactory.resolveBackendRegion(stage, authorizationHeader, vin);
            RenderServiceRestApi api = renderService.dynamicRestApiFactory.forStage(stage).forRegion(backendRegion);
            return handleMediaUrlResponse(renderService.getImages(vin, alignment, object, size, api, authorizationHeader), size);
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    private VehicleImageData getImage(VehicleMetadata vehicleMetadata, Stage stage, String authorizationHeader, Alignment alignment,
            de.tellero.carnet.app.renderservice.model.Object object, Size size) {
        try {
            // Metadata-based lookup skips the request entirely unless shouldLoadNFZFromVilma is
            // true, and it takes the region stored on the metadata instead of resolving it.
            if (!vehicleMetadata.shouldLoadNFZFromVilma()) {
                return null;
            }
            BackendRegion backendRegion = vehicleMetadata.getBackendRegion();
            RenderServiceRestApi api = renderService.dynamicRestApiFactory.forStage(stage).forRegion(backendRegion);
            return handleMediaUrlResponse(renderService.getImages(vehicleMetadata.getVin(), alignment, object, size, api, authorizationHeader), size);
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    // takes the first picture of the response and appends the width parameter of the requested size
    private VehicleImageData handleMediaUrlResponse(MediaURLResponse mediaURLResponse, Size size) {
        // A null or empty picture list yields null, which callers treat as no image of that type.
        if (mediaURLResponse.getPictures() != null && !mediaURLResponse.getPictures().isEmpty()) {
            Picture picture = mediaURLResponse.getPictures().get(0);
            VehicleImageData vehicleImageData = new VehicleImageData();
            vehicleImageData.setUrl(picture.getUrl() + size.getWidthParameter());
            return vehicleImageData;
        }
        return null;
    }

    private int getBulliEasterEggImage(VehicleModel.ImageSuffix suffix) {
        // SUFFIX_20 and SUFFIX_15R share the 20 drawable; SUFFIX_10 and any other suffix get the
        // 10 drawable.
        switch (suffix) {
            case SUFFIX_20:
            case SUFFIX_15R:
                return R.drawable.t1_bulli_easter_egg_20;
            case SUFFIX_30:
                return R.drawable.t1_bulli_easter_egg_30;
            case SUFFIX_10:
            default:
                return R.drawable.t1_bulli_easter_egg_10;
        }
    }

    private int getDefaultImageForErrorCase(Context context, VehicleMetadata vehicleMetadata, VehicleModel.ImageSuffix imageSuffix, int defaultImageDrawableId) {
        // When shouldLoadNFZFromVilma is false, the in-app model drawable is used; otherwise the
        // caller's default is used.
        return !vehicleMetadata.shouldLoadNFZFromVilma() ? getInAppVehicleImage(context, vehicleMetadata, imageSuffix, defaultImageDrawableId) :
                defaultImageDrawableId;
    }

    private int getInAppVehicleImage(Context context, VehicleMetadata vehicleMetadata, VehicleModel.ImageSuffix imageSuffix, int defaultImageDrawableId) {
        int resId = vehicleMetadata.getVehicleModel().getImageResourceId(context, imageSuffix);
        // As in the NFZ display branch, the generic car_default_vehicle_30 is replaced by the
        // caller's default.
        return resId == R.drawable.car_default_vehicle_30 ? defaultImageDrawableId : resId;
    }

    /**
     * Logs each Glide request's outcome together with its URL. The model is cast to String, so the
     * listener suits only requests that load a URL string, which is how every use in this class
     * attaches it.
     */
    static final class RequestDebugListener<R> implements RequestListener {

        @Override
        public boolean onException(Exception exception, Object o, Target target, boolean isFirstResource) {
            String url = (String) o;
            L.e(exception, "Error while loading image resource using url: %s", url);
            // Returning false lets Glide go on with its normal failure handling, such as showing
            // the error drawable.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object o, Target target, boolean fromMemoryCache, boolean isFirstResource) {
            String url = (String) o;
            if (fromMemoryCache) {
                L.d("Image resource successfully loaded from local cache using url: %s", url);
            } else {
                L.d("Image resource successfully loaded from backend using url: %s", url);
            }
            // Returning false lets Glide deliver the resource to the target as usual.
            return false;
        }
    }

}
