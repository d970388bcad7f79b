/*
 * Scans for a camera's Wi-Fi QR code and connects to that camera. The back camera is bound with a
 * preview and a frame analyzer that tries to decode a QR code in each frame. The first decoded
 * text goes to the presenter, which calls back parseScanWifiInfoResult. That stores scanWifiInfo,
 * which stops further decoding, and shows the connect button. A tap joins the Wi-Fi, then connects
 * the camera. The shared connection state then either finishes the activity or clears scanWifiInfo
 * so scanning resumes.
 */
package com.sydalix.qoocam.connect.wireless.scan.qr

import android.view.LayoutInflater
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sydalix.base.BaseKdActivity
import com.sydalix.common.util.LogU
import com.sydalix.qoocam.connect.ConnectManagerV5
import com.sydalix.qoocam.connect.core.ConnectViewModel
import com.sydalix.qoocam.connect.core.State
import com.sydalix.qoocam.databinding.ActivityQrScanBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Scans the QR code a camera shows for its Wi-Fi ("WIFI:T:WPA;S:...;P:...;;") with the phone's
 * camera, joins that Wi-Fi and connects the camera. RESULT_OK tells the connection screen that
 * launched it that the camera is connected.
 */
class QrScanActivity : BaseKdActivity<ActivityQrScanBinding, QrScanCallBack<ConnectViewModel>, QrScanPresenter>(),
    QrScanCallBack<ConnectViewModel> {

    /**
     * A single thread analyzes frames one at a time; it is shut down in onDestroy.
     */
    private val analyzerExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Null while scanning; once set, analyze skips every frame until a failure clears it again.
     */
    private var scanWifiInfo: ScanWifiInfo? = null
    /**
     * Set only after the Wi-Fi is joined, so the state observer ignores connection states that
     * came before this attempt.
     */
    private var connecting = false

    override fun createPresenter(): QrScanPresenter = QrScanPresenter()

    override fun getViewBinding(inflater: LayoutInflater): ActivityQrScanBinding =
        ActivityQrScanBinding.inflate(inflater)

    override fun initView() {
        binding.btnConnectCamera.visibility = View.GONE
        startCamera()
    }

    override fun initData() {
        // The connection result arrives through the shared connection state.
        viewModel().state.observe(this) { state ->
            if (!connecting) {
                return@observe
            }
            when (state) {
                is State.StateConnected -> connectCameraSuccess()
                is State.StateDisconnected -> connectCameraFailure()
                else -> {}
            }
        }
    }

    override fun setListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.btnConnectCamera.setOnClickListener {
            // The button is shown only after parseScanWifiInfoResult has set scanWifiInfo, and is
            // hidden wherever it is cleared.
            mPresenter.connectWifi(scanWifiInfo)
        }
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        providerFuture.addListener({
            val provider = providerFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            analysis.setAnalyzer(analyzerExecutor) { image -> analyze(image) }
            try {
                // Clears any earlier use cases before binding the preview and analyzer to this
                // activity's lifecycle.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            } catch (e: Exception) {
                LogU.e("QrScanActivity", "camera bind failed: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Reads a QR code from the luminance plane; the first one found is handed to the presenter.
     */
    private fun analyze(image: ImageProxy) {
        try {
            // Returning here still reaches the finally block, which closes the frame so that
            // CameraX delivers the next one.
            if (scanWifiInfo != null) {
                return
            }
            val plane = image.planes[0]
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            // The row stride is the data width, so row padding is stepped over; the crop keeps
            // only image.width by image.height.
            val source = PlanarYUVLuminanceSource(
                data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
            )
            val text = try {
                // The reader throws when a frame holds no readable code; that counts as no result.
                QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: Exception) {
                null
            }
            if (text != null) {
                // The presenter and its view callbacks run on the UI thread rather than the
                // analyzer thread.
                runOnUiThread { mPresenter.parseScanWifiInfo(text) }
            }
        } finally {
            image.close()
        }
    }

    override fun parseScanWifiInfoResult(scanWifiInfo: ScanWifiInfo) {
        this.scanWifiInfo = scanWifiInfo
        binding.btnConnectCamera.visibility = View.VISIBLE
    }

    override fun connectApSuccess() {
        runOnUiThread {
            connecting = true
            mPresenter.connectCamera(scanWifiInfo)
        }
    }

    override fun connectApFailure() {
        runOnUiThread {
            dismissLoadingDialog()
            // Clearing the stored code lets analyze decode frames again.
            scanWifiInfo = null
            binding.btnConnectCamera.visibility = View.GONE
        }
    }

    override fun connectCameraSuccess() {
        connecting = false
        dismissLoadingDialog()
        // Tells the launching connection screen that the camera is connected.
        setResult(RESULT_OK)
        finish()
    }

    override fun connectCameraFailure() {
        connecting = false
        dismissLoadingDialog()
        scanWifiInfo = null
        binding.btnConnectCamera.visibility = View.GONE
    }

    override fun viewModel(): ConnectViewModel = ConnectManagerV5.connectViewModel

    override fun showLoadingDialog() {
        showWaitDialog(null)
    }

    override fun dismissLoadingDialog() {
        hideWaitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        analyzerExecutor.shutdown()
    }
}
