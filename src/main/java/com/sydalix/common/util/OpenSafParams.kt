package com.sydalix.common.util

/**
 * Values are copied from the builder at construction, so changing the builder later doesn't alter
 * an already built instance.
 */
class OpenSafParams private constructor(builder: Builder) {
    internal val model: OpenSafModel
    internal val mimeType: String?
    internal val isMultiple: Boolean
    internal val requestPersistablePermission: Boolean

    init {
        model = builder.model
        mimeType = builder.mimeType
        isMultiple = builder.isMultiple
        requestPersistablePermission = builder.requestPersistablePermission
    }

    class Builder {
        /**
         * Defaults: one file of any type, with no persistable permission requested.
         */
        internal var model: OpenSafModel = OpenSafModel.FILE
            private set
        internal var mimeType: String? = null
            private set
        internal var isMultiple = false
            private set
        internal var requestPersistablePermission = false
            private set

        fun model(model: OpenSafModel): Builder {
            this.model = model
            return this
        }

        fun mimeType(mimeType: String): Builder {
            this.mimeType = mimeType
            return this
        }

        fun multiple(isMultiple: Boolean): Builder {
            this.isMultiple = isMultiple
            return this
        }

        fun requestPersistablePermission(isRequest: Boolean): Builder {
            requestPersistablePermission = isRequest
            return this
        }

        fun build(): OpenSafParams {
            return OpenSafParams(this)
        }
    }
}
