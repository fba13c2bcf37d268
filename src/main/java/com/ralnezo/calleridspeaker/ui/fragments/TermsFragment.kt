/*
 * Shows the terms screen. The agree button is handed to ClickHandler. The terms string resource is
 * filled with the privacy policy and terms of use addresses, parsed as HTML and made clickable.
 */
package com.ralnezo.calleridspeaker.ui.fragments

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnezo.calleridspeaker.R
import com.google.android.material.button.MaterialButton
import app.contacts.ClickHandler

class TermsFragment : Fragment(R.layout.fragment_terms) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val proceedButton = view.findViewById<MaterialButton>(R.id.i_agree)!!

        proceedButton.setOnClickListener(ClickHandler(this,14))
        val policy = "https://acmeapps.example/privacy_policy.html"
        val terms = "https://acmeapps.example/terms_of_use.html"
        val htmlText = getString(R.string.terms_final, policy, terms)
        val termsText = view.findViewById<TextView>(R.id.terms_text)!!
        // Without LinkMovementMethod the parsed links would still render but would not respond to
        // taps.
        termsText.movementMethod = LinkMovementMethod.getInstance()
        // API 24 added the overload that takes flags; older levels fall back to the deprecated
        // single-argument form.
        termsText.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, 63)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText)
        }
    }
}
