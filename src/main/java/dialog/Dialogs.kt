/*
 * Dialog helpers. showDialog builds, shows and returns an AlertDialog, and
 * AlertDialogHelper.showAlert maps its positive labels onto showDialog's left and right buttons.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Builds and shows an alert: the left button is the positive one, the right the negative one; a
 * button without a label is left out.
 */
fun showDialog(
    context: Context,
    title: String? = null,
    message: String? = null,
    leftButtonLabel: String? = null,
    leftButtonAction: () -> Unit = {},
    rightButtonLabel: String? = null,
    rightButtonAction: () -> Unit = {},
    cancelable: Boolean = true,
    dismissOnAction: Boolean = true,
): AlertDialog {
    val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
    leftButtonLabel?.let { builder.setPositiveButton(it) { _, _ -> leftButtonAction() } }
    rightButtonLabel?.let { builder.setNegativeButton(it) { _, _ -> rightButtonAction() } }
    val dialog = builder.show()
    // AlertDialog's own button handling dismisses the dialog after the action. When
    // dismissOnAction is false, the shown buttons get new click listeners that run only the
    // action. The buttons exist only after show, so this step must follow it.
    if (!dismissOnAction) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { leftButtonAction() }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { rightButtonAction() }
    }
    return dialog
}

object AlertDialogHelper {

    fun showAlert(
        context: Context,
        title: String,
        message: String,
        positiveButton: String,
        positive: () -> Unit,
        positiveButton2: String? = null,
        positive2: () -> Unit = {},
        showSecondButton: Boolean,
        dismissOnTouchOutside: Boolean,
    ) {
        // With showSecondButton false the right label becomes null, so no second button appears
        // even when positiveButton2 is given. Touch-outside cancelling is set on the returned,
        // already shown dialog.
        showDialog(
            context,
            title = title,
            message = message,
            leftButtonLabel = positiveButton,
            leftButtonAction = positive,
            rightButtonLabel = positiveButton2.takeIf { showSecondButton },
            rightButtonAction = positive2,
        ).setCanceledOnTouchOutside(dismissOnTouchOutside)
    }
}
