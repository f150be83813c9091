/*
 * A style value for the native ad view; its builder takes no options.
 */
package com.belvelin.class11nepali.ads

/**
 * Styling for a TemplateView; the app only uses the default style.
 */
class NativeTemplateStyle private constructor() {

    class Builder {
        fun build(): NativeTemplateStyle = NativeTemplateStyle()
    }
}
