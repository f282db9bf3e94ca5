package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Holder for native content ad assets. Setters keep the given references as they are and getters
 * return the same ones, so a caller still holding the images list sees and makes later changes.
 * Every field is null until set.
 */
public abstract class NativeContentAdMapper extends NativeAdMapper {
    private String headline;
    /**
     * Raw List: element types are not checked here.
     */
    private List images;
    private String body;
    private NativeAd.Image logo;
    private String callToAction;
    private String advertiser;

    /**
     * Gets headline.
     *
     */
    public final String getHeadline() {
        return this.headline;
    }

    /**
     * Sets headline.
     *
     * @param headline Headline of the ad.
     */
    public final void setHeadline(final String headline) {
        this.headline = headline;
    }

    /**
     * Gets images.
     */
    public final List getImages() {
        return this.images;
    }

    /**
     * Sets images.
     *
     * @param images List of image objects.
     */
    public final void setImages(final List images) {
        this.images = images;
    }

    /**
     * Gets body.
     *
     */
    public final String getBody() {
        return this.body;
    }

    /**
     * Sets body.
     *
     * @param body Body of the ad.
     */
    public final void setBody(final String body) {
        this.body = body;
    }

    /**
     * Gets logo.
     */
    public final NativeAd.Image getLogo() {
        return this.logo;
    }

    /**
     * Sets logo.
     *
     * @param logo Logo image.
     */
    public final void setLogo(final NativeAd.Image logo) {
        this.logo = logo;
    }

    /**
     * Gets cta.
     *
     */
    public final String getCallToAction() {
        return this.callToAction;
    }

    /**
     * Sets cta.
     *
     * @param callToAction Call to action for the ad.
     */
    public final void setCallToAction(final String callToAction) {
        this.callToAction = callToAction;
    }

    /**
     * Gets advertiser.
     *
     */
    public final String getAdvertiser() {
        return this.advertiser;
    }

    /**
     * Sets advertiser.
     *
     * @param advertiser Optional field to provide advertiser information.
     */
    public final void setAdvertiser(final String advertiser) {
        this.advertiser = advertiser;
    }
}
