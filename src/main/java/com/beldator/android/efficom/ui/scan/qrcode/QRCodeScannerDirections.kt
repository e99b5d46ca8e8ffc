/*
 * Builds navigation directions for the QR code scanner screen. Each factory returns an action-only
 * NavDirections that carries only an action id, leading to document sending, home or creation.
 */
package com.beldator.android.efficom.ui.scan.qrcode

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class QRCodeScannerDirections private constructor() {
  companion object {
    fun actionQrCodeToSendDocumentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_qrCode_to_sendDocumentFragment)

    fun actionQRCodeFragmentToAccueilFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_QRCodeFragment_to_accueilFragment)

    fun actionQrcodeToCreation(): NavDirections =
        ActionOnlyNavDirections(R.id.action_qrcode_to_creation)
  }
}
