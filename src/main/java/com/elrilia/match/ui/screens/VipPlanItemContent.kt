/*
 * Shows one tariff as a lazy list item, using a selection code that the caller owns as shared
 * MutableState, so selecting any item updates which plan is marked selected.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Тариф в виде [PlanCard]; нажатие выбирает его код. */
@Composable
internal fun LazyItemScope.vipPlanLazyItem(
    plan: VipPlan,
    selectedPlanCode: MutableState<String>
) {
    Box(Modifier.padding(horizontal = 20.dp, vertical = 6.dp)) {
        // remember(plan) reuses the same click lambda across recompositions until a different plan
        // arrives.
        PlanCard(
            plan,
            plan.code == selectedPlanCode.value,
            remember(plan) { { selectedPlanCode.value = plan.code } },
        )
    }
}
