/*
 * Collects optional placeholder texts and an image URL for one vendor id, and turns them into
 * URL-encoded query fragments. The setters return the same object, so calls can be chained. The
 * two get...ToGetParam methods read whatever is set at the moment they are called. Each fragment
 * they produce starts with "&", so it can be appended after a query that already has parameters.
 */
package net.norrorel.sdk.consentlayer.ui.placeholder

import java.net.URLEncoder
import net.norrorel.sdk.common.callbacks.CmpPlaceholderEventListener

@Deprecated("This Class will be removed in the future")
class CMPPlaceholderParams private constructor(val vendorId: String) {

    private var text: String? = null
    private var headline: String? = null
    private var buttonText: String? = null
    private var checkboxText: String? = null
    private var imageUrl: String? = null
    private var cmpPlaceholderEventListener: CmpPlaceholderEventListener? = null


    /**
     * Assigns all four texts at once, so passing null for one clears any earlier value and drops
     * its parameter from the query tail.
     */
    fun setCustomPlaceholder(
        headline: String?,
        mainText: String?,
        checkboxText: String?,
        buttonText: String?,
    ): CMPPlaceholderParams {
        this.buttonText = buttonText
        this.headline = headline
        this.text = mainText
        this.checkboxText = checkboxText
        return this
    }

    /**
     * A null imageUrl makes getImageUrlToGetParam return an empty string.
     */
    fun addOptionalImageUrl(imageUrl: String?): CMPPlaceholderParams {
        this.imageUrl = imageUrl
        return this
    }

    /**
     * Builds the query tail in a fixed order: btn, check, txt, hl. Null fields are left out, and
     * values are URL-encoded. For example, buttonText "OK" and headline "Hi there" give
     * "&btn=OK&hl=Hi+there".
     */
    fun getCustomPlaceholderToGetParam(): String {
        val buttonTextParam = "&btn=%s"
        val checkboxParam = "&check=%s"
        val textParam = "&txt=%s"
        val headlineParam = "&hl=%s"

        val url = StringBuilder()
        if (null != buttonText) {
            url.append(String.format(buttonTextParam, URLEncoder.encode(buttonText, "UTF-8")))
        }
        if (null != checkboxText) {
            url.append(String.format(checkboxParam, URLEncoder.encode(checkboxText, "UTF-8")))
        }
        if (null != text) {
            url.append(String.format(textParam, URLEncoder.encode(text, "UTF-8")))
        }
        if (null != headline) {
            url.append(String.format(headlineParam, URLEncoder.encode(headline, "UTF-8")))
        }

        return url.toString()
    }

    fun getImageUrlToGetParam(): String =
        if (null != imageUrl) {
            val paramImage = "&img=%s"
            String.format(paramImage, URLEncoder.encode(imageUrl, "UTF-8"))
        } else {
            ""
        }

    override fun toString(): String {
        return "CMPPlaceholderParams{" +
                "vendorId='" + vendorId + '\'' +
                ", text='" + text + '\'' +
                ", headline='" + headline + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", checkboxText='" + checkboxText + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", cmpPlaceholderEventListener=" + cmpPlaceholderEventListener +
                '}'
    }

    companion object {
        fun ofVendor(id: String) = CMPPlaceholderParams(id)
    }
}
