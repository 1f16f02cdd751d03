package acr.browser.lightning.settings.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.databinding.FontSizeBinding

/**
 * Lets the user pick the page text size (0-100, 50 is the normal size) and hands it back to the
 * browser as the int extra "browserTextSize".
 */
class FontSizeActivity : AppCompatActivity() {

    private lateinit var binding: FontSizeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FontSizeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = showSize(progress)
            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
        binding.sizeSeekBar.progress = intent.getIntExtra(EXTRA_TEXT_SIZE, DEFAULT_TEXT_SIZE)
        showSize(binding.sizeSeekBar.progress)

        binding.backButton.setOnClickListener { finishWithResult() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishWithResult()
        })
    }

    private fun showSize(progress: Int) {
        // The page zoom is twice the value, so 50 shows the sample at its normal size.
        binding.progressLabel.text = "${progress * 2}%"
        binding.fontSizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f * progress * 2 / 100)
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_TEXT_SIZE, binding.sizeSeekBar.progress))
        finish()
    }

    companion object {
        const val EXTRA_TEXT_SIZE = "browserTextSize"
        private const val DEFAULT_TEXT_SIZE = 50
    }
}
