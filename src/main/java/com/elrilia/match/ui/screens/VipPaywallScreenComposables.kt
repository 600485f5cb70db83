/*
 * Paywall list content is kept here as stored composable lambdas: fixed-height spacers, benefits
 * and legal footer sections, a plan heading and two icons. Lambdas with a LazyItemScope receiver
 * can be passed directly as lazy-list item content. The icon lambdas take no receiver, so they fit
 * plain composable slots. Because each lambda lives in an object, every caller reuses the same
 * instance.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.elrilia.match.ui.theme.LuxePalette

internal object VipPaywallScreenComposables {
    internal val beforeBenefitsSpacer: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(20.dp))
    }

    internal val benefitsItem: @Composable LazyItemScope.() -> Unit = {
      BenefitsSection()
    }

    internal val afterBenefitsSpacer: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(28.dp))
    }

    /**
     * Horizontal padding of 20.dp applies only to the heading text and is independent of the
     * list's own padding.
     */
    internal val planHeader: @Composable LazyItemScope.() -> Unit = {
      Text(
        text = "Выберите тариф",
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold,
        color = LuxePalette.textPrimary,
        modifier = Modifier.padding(horizontal = 20.dp)
      )
    }

    internal val afterPlanHeaderSpacer: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(10.dp))
    }

    internal val afterPlansSpacer: @Composable LazyItemScope.() -> Unit = {
      Spacer(modifier = Modifier.height(20.dp))
    }

    internal val legalFooterItem: @Composable LazyItemScope.() -> Unit = {
      LegalFooter()
    }

    /**
     * A null contentDescription makes accessibility services skip this icon, so nearby text must
     * carry the meaning. The icon is fixed at 18.dp.
     */
    internal val badgeIcon: @Composable () -> Unit = {
      Icon(
        imageVector = Icons.Filled.WorkspacePremium,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
      )
    }

    /**
     * This icon is labelled for screen readers because it may be the only content of a close
     * button.
     */
    internal val closeIcon: @Composable () -> Unit = {
      Icon(imageVector = Icons.Filled.Close, contentDescription = "Закрыть")
    }
}
