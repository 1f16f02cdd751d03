/*
 * Lets the user edit a video title passed in the "Title" extra, and returns the trimmed result to
 * the caller as RESULT_OK with the same "Title" extra. The confirm label turns orange while the
 * field holds any text and dark gray when it is empty. The close button finishes without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package acr.browser.lightning.download.video.view

import acr.browser.lightning.AppColors
import acr.browser.lightning.AppStrings
import acr.browser.lightning.vpn.BaseFragmentActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import app.databinding.VideoDownloadRenameBinding
import app.toast.ToastUtils

class VideoDownloadRenameActivity :BaseFragmentActivity(){

    private lateinit var binding: VideoDownloadRenameBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoDownloadRenameBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.titleEditText.setText(intent.getStringExtra("Title"))
        binding.titleEditText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if(null!=s){
                   val count=s.length
                    if(count>0){
                        binding.completeLabel.setTextColor(resources.getColor(AppColors.color_FF8525))
                    }else{
                        binding.completeLabel.setTextColor(resources.getColor(AppColors.gray_dark))
                    }
                }
            }
        })
        binding.closeButton.setOnClickListener(this::closeActivity)
        binding.completeLabel.setOnClickListener(this::confirmRename)
    }

    private fun closeActivity(view: View){
        finish()
    }

    private fun confirmRename(view: View){
        val name = binding.titleEditText.text.trim().toString()
        // A blank or whitespace-only name is refused: the activity stays open and shows a hint
        // toast. For example, "  clip " is returned as "clip".
        if(name.isNotEmpty()){
            setResult(Activity.RESULT_OK, Intent().putExtra("Title", name))
            finish()
        }else{
            val toast= ToastUtils.makeText(this, AppStrings.rename_complete_tips, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
