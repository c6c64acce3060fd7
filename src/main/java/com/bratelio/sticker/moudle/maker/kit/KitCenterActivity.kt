/*
 * Hosts the kit center screen. start() launches it with an optional portal string. onCreate
 * inflates the layout, reads that string back from the intent and passes it to a new
 * KitCenterFragment placed in the frame view. The activity closes from its close button or when
 * EventBus reports an event whose id is 400005.
 */
package com.bratelio.sticker.moudle.maker.kit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import app.navigation.BaseActivity

import databinding.KitCenterActivityBinding

import bus.EventBus

import kitcenter.KitCenterFragment

class KitCenterActivity : BaseActivity() {

    private var binding: KitCenterActivityBinding? = null
    private var portal: String? = null

    companion object {
        fun start(context: Activity, portal: String?) {
            val intent = Intent(context, KitCenterActivity::class.java)
            // A null portal adds no extra, so onCreate then reads null and the fragment bundle
            // stays empty.
            portal?.also { intent.putExtra("portal", it) }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = KitCenterActivityBinding.inflate(layoutInflater)
        portal = intent?.getStringExtra("portal")
        setContentView(binding?.root)

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragment = KitCenterFragment()
        val bundle = Bundle()
        portal?.also { bundle.putString("portal", it) }
        fragment.arguments = bundle
        transaction.replace(com.style.personal.R.id.frame, fragment)
        transaction.commit()

        binding?.closeButton?.setOnClickListener { onCloseClick(it) }

        EventBus.observe(this) {
            if (it.getId() == 400005) {
                finish()
            }
        }
    }

    private fun onCloseClick(view: View?) {
        finish()
    }


}
