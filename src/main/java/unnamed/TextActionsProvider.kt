/*
 * Classifies selected text with a platform TextClassifier and keeps the latest classification,
 * with one icon slot per action, in observable state. classify checks the cached result under the
 * mutex, runs the classifier outside the lock, and then stores the new result under the lock
 * again. buildResult turns the platform classification into that result, and defaultLocales
 * supplies the locale hint for the request.
 */
package unnamed

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.LocaleList
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import androidx.compose.runtime.MutableState

class TextActionsProvider(
    val executionContext: ExecutionContext,
    val context: Context,
    val selectionKind: SelectionKind,
    val localeList: AppLocaleList?
) : SelectionTextBehavior {
    var textClassifier: TextClassifier? = null
    val mutex = SuspendLockImpl()
    val lastResult: MutableState<ClassificationResult?> = StateFactory.create(null)
    val syncLock = Any()

    /**
     * rangeToRetrieve packs the start and end offsets into one Long, which TextRangeOps reads back
     * out.
     */
    suspend fun classify(text: CharSequence, rangeToRetrieve: Long, classifier: TextClassifier) {
        mutex.lock()
        try {
            val cached = lastResult.value
            // nothing to do when the same text and range were classified already
            if (cached != null && TextRangeOps.rangeEquals(rangeToRetrieve, cached.range) && text == cached.text) {
                return
            }
        } finally {
            mutex.unlock(null)
        }
        // The lock is not held while classifyText runs, so concurrent calls may both classify, and
        // whichever stores last wins.
        val result = buildResult(text, rangeToRetrieve, classifier.classifyText(
            TextClassification.Request.Builder(text, TextRangeOps.start(rangeToRetrieve), TextRangeOps.end(rangeToRetrieve))
                .setDefaultLocales(defaultLocales())
                .build()))
        mutex.lock()
        try {
            lastResult.value = result
        } finally {
            mutex.unlock(null)
        }
    }

    fun buildResult(sequence: CharSequence, range: Long, classification: TextClassification): ClassificationResult {
        // icons gets exactly one entry per action, null where no icon is shown, so its indices
        // line up with getActions().
        val icons = ArrayList<Drawable?>(classification.getActions().size)
        val actions = classification.getActions()

        // only the first action and actions that ask for it get an icon
        actions.forEachIndexed { index, item ->
            val icon: Icon?
            val action: RemoteAction = item as RemoteAction
            if (index == 0 || action.shouldShowIcon()) {
                icon = action.getIcon()
            } else {
                icon = null
            }
            val drawable: Drawable? = icon?.loadDrawable(context)
            icons.add(drawable)
        }
        return ClassificationResult(sequence, range, classification, icons)
    }

    fun defaultLocales(): LocaleList {
        // App locales, when given, are passed on in order; otherwise only the first current locale
        // is used.
        val appLocales = localeList
        if (appLocales != null) {
            val locales = appLocales.locales.map { it.platformLocale }.toTypedArray()
            return LocaleList(*locales)
        }
        return LocaleList(LocaleSource.INSTANCE.current().locales[0].platformLocale)
    }
}
