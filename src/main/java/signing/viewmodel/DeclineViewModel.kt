package signing.viewmodel

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvoza.signing.domain.models.DeclineOptions
import app.resources7.ColorResources
import com.dalvoza.signing.ui.DrawableResourceIds
import com.dalvoza.signing.ui.StringResources
import signing.decision.ConsumerDisclosureResult
import app.ui2.containsHtmlMarkup

class DeclineViewModel(application: Application) : AndroidViewModel(application) {
    private var sbsRequired = false
    private var customReason: String? = null
    private var reasonIsRequired = false
    private val _reasons = MutableLiveData<List<String>>()
    val reasons: LiveData<List<String>> get() = _reasons
    private val _showError = MutableLiveData<Boolean>()
    val showError: LiveData<Boolean> get() = _showError
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading
    private val canUseOwnReason = MutableLiveData<Boolean>()
    private val _declineRequest = MutableLiveData<ConsumerDisclosureResult>()
    val declineRequest: LiveData<ConsumerDisclosureResult> get() = _declineRequest
    val reasonText = MutableLiveData<String?>()
    private var borderErrorDrawable: Drawable =
        application.resources.getDrawable(DrawableResourceIds.edit_text_border_error)
    private var errorColor: ColorStateList =
        application.resources.getColorStateList(ColorResources.font_error_color)
    private val _errorVisible = MutableLiveData<Boolean>().apply { value = false }
    val errorVisible: LiveData<Boolean> get() = _errorVisible
    private val _borderDrawable = MutableLiveData<Drawable>().apply {
        value = application.resources.getDrawable(DrawableResourceIds.edit_text_border_selector)
    }
    val borderDrawable: LiveData<Drawable> get() = _borderDrawable
    private val _textColor = MutableLiveData<ColorStateList>().apply {
        value = application.resources.getColorStateList(ColorResources.button_color_link)
    }
    val textColor: LiveData<ColorStateList> get() = _textColor
    private val _underlineColor = MutableLiveData<ColorStateList>().apply {
        value = application.resources.getColorStateList(ColorResources.button_color_link)
    }
    val underlineColor: LiveData<ColorStateList> get() = _underlineColor
    val errorMessage = MutableLiveData<String>()
    val notifyCopy = MutableLiveData<Boolean>()
    
    fun isSbsRequired(): Boolean {
        return sbsRequired
    }

    // a required reason is validated first, otherwise the request is emitted directly
    private fun emitDeclineRequest() {
        if (reasonIsRequired) {
            validateReason()
        } else {
            val request =
                ConsumerDisclosureResult(
                    reasonText.value ?: "",
                    notifyCopy.value ?: false
                )
            _declineRequest.value = request
        }
    }
    
    private fun validateReason() {
        _showError.value = false

        if (_reasons.value?.isNotEmpty() == true && reasonText.value.isNullOrBlank()) {
            setErrorVisible(true)
            setBorderDrawable(borderErrorDrawable)
            setTextColor(errorColor)
            setUnderlineColor(errorColor)
            _showError.value = true
            return
        }
        
        customReason?.let {
            if (!it.isBlank()) {
                if (containsHtmlMarkup(it)) {
                    setErrorVisible(true)
                    setBorderDrawable(borderErrorDrawable)
                    setTextColor(errorColor)
                    setUnderlineColor(errorColor)
                    errorMessage.value =
                        getApplication<Application>().getString(StringResources.decline_error_must_not_contain_special_char)
                } else if (showError.value == false || !reasonIsRequired) {
                    // custom reason is valid
                    val request =
                        ConsumerDisclosureResult(
                            reasonText.value ?: "",
                            notifyCopy.value ?: false
                        )
                    _declineRequest.value = request
                }
            } else {
                setErrorVisible(true)
                setBorderDrawable(borderErrorDrawable)
                setTextColor(errorColor)
                setUnderlineColor(errorColor)
                errorMessage.value =
                    getApplication<Application>().getString(StringResources.decline_error_must_contain_characters)
            }
        } ?: run {
            // no custom reason entered
            setErrorVisible(true)
            setBorderDrawable(borderErrorDrawable)
            setTextColor(errorColor)
            setUnderlineColor(errorColor)
            errorMessage.value =
                getApplication<Application>().getString(StringResources.decline_error_must_contain_characters)
        }
    }
    
    fun showLoading() {
        _loading.value = true
    }
    
    fun submit() {
        emitDeclineRequest()
    }
    
    fun submitIfSbsRequired() {
        if (sbsRequired) submit()
    }

    // Stores the decline options in the view model
    fun loadOptions(optionsToDecline: DeclineOptions) {
        reasonIsRequired = optionsToDecline.reasonIsRequired
        sbsRequired = optionsToDecline.isSBSRequired
        canUseOwnReason.value = optionsToDecline.canUseOwnReason
        optionsToDecline.reasonChoices?.let { reasons ->
            val decommissionReasons = ArrayList<String>()
            decommissionReasons.addAll(reasons)
            this._reasons.value = decommissionReasons
        }
    }
    
    fun setCustomReason(reason: String?) {
        customReason = reason
    }
    
    fun setUnderlineColor(show: ColorStateList) {
        this._underlineColor.value = show
    }
    
    fun setBorderDrawable(show: Drawable) {
        this._borderDrawable.value = show
    }
    
    fun setTextColor(show: ColorStateList) {
        this._textColor.value = show
    }

    fun setErrorVisible(visible: Boolean) {
        _errorVisible.value = visible
    }

}
