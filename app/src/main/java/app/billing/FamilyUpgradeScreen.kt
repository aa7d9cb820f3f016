package app.billing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.Accent
import app.theme.AppBackground
import app.theme.AppSecondary
import app.theme.TextMuted
import app.theme.TextPrimary
import app.theme.TextSecondary
import app.ui.PhoneNumberField
import billing.sync.Failure
import billing.sync.PurchaseResult
import billing.sync.SubscriptionManager
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FamilyUpgradeScreen(onDismiss: () -> Unit) {
    // All billing state comes from SubscriptionManager's flows; only the gift choice and phone
    // entry are kept locally.
    val products by SubscriptionManager.products.collectAsState()
    val purchaseState by SubscriptionManager.purchaseResult.collectAsState()
    val isPro by SubscriptionManager.hasPurchased.collectAsState()
    val isBillingReady by SubscriptionManager.isBillingReady.collectAsState()
    val unlockedPhoneNumber by SubscriptionManager.unlockedPhoneNumber.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These survive recomposition but not leaving the screen. Switching back to Myself keeps the
    // typed number without sending it.
    var giftForOther by remember { mutableStateOf(false) }
    var phoneNumber by remember { mutableStateOf("") }
    // Starts false and changes only through PhoneNumberField's callback, so choosing Someone else
    // disables the plans until a number validates.
    var phoneValid by remember { mutableStateOf(false) }
    // Buying for yourself needs nothing more; buying for someone else needs a phone number
    // that PhoneNumberField reported as valid.
    val canPurchase = !giftForOther || phoneValid
    // Closes the screen as soon as the account is Pro, including when it already is when
    // the screen opens.
    LaunchedEffect(isPro) {
        if (isPro) {
            onDismiss()
        }
    }
    // Products are queried once billing is ready and nothing is loaded yet. The effect
    // reruns only when readiness changes, not when products change.
    LaunchedEffect(isBillingReady) {
        if (isBillingReady && products.isEmpty()) {
            SubscriptionManager.queryProductDetails()
        }
    }
    Box(modifier = Modifier.fillMaxSize().background(AppBackground, RectangleShape)) {
        // The 300dp glow is declared before the Column, so the content is drawn over it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp)
                .background(
                    Brush.radialGradient(
                        listOf(Accent.copy(alpha = 0.15f), Color.Transparent),
                        radius = 500.0f
                    )
                )
        )
        // Scrolling keeps the plan cards and buttons reachable on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(56.dp))
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .background(Brush.linearGradient(listOf(Accent, AppSecondary)), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.Favorite, contentDescription = null, modifier = Modifier.size(36.dp), tint = Color.White)
            }
            Spacer(Modifier.height(24.dp))
            Text(
                "Upgrade to LinkView Family",
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Unlimited remote help for your family. One subscription covers everyone.",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = TextSecondary,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(28.dp))
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                FeatureRow(Icons.Filled.AllInclusive, "Unlimited remote sessions")
                FeatureRow(Icons.Filled.Mic, "Voice chat while helping")
                FeatureRow(Icons.Filled.Group, "Help up to 5 family members")
                FeatureRow(Icons.Filled.Tv, "Full 1080p for family members")
                FeatureRow(Icons.Filled.Cancel, "Cancel anytime")
            }
            Spacer(Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Both chips show one boolean, so exactly one is selected at a time.
                FilterChip(
                    selected = !giftForOther,
                    onClick = { giftForOther = false },
                    label = { Text("Myself") },
                    modifier = Modifier.weight(1f)
                )
                FilterChip(
                    selected = giftForOther,
                    onClick = { giftForOther = true },
                    label = { Text("Someone else") },
                    modifier = Modifier.weight(1f)
                )
            }
            // The number field and its note appear only for Someone else.
            if (giftForOther) {
                Spacer(Modifier.height(12.dp))
                PhoneNumberField(phoneNumber, { phoneNumber = it }, { phoneValid = it })
                Spacer(Modifier.height(8.dp))
                Text(
                    "We'll unlock unlimited help for this number. They don't need LinkView yet \u2014 it activates as soon as they sign in.",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = TextMuted,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Shown once a number has been unlocked, alongside the purchase controls
            // below.
            unlockedPhoneNumber?.let { phone ->
                Spacer(Modifier.height(16.dp))
                Icon(Icons.Filled.CheckCircle, contentDescription = null, modifier = Modifier.size(32.dp), tint = Color(0xFF4CAF50))
                Spacer(Modifier.height(6.dp))
                Text(
                    "Pro unlocked for " + phone,
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // Done closes the screen exactly as the close button does.
                TextButton(onClick = onDismiss) {
                    Text("Done")
                }
            }
            Spacer(Modifier.height(28.dp))
            // The spinner stays for as long as the product list is empty, including when a
            // query returns nothing.
            if (products.isEmpty()) {
                CircularProgressIndicator(modifier = Modifier.padding(24.dp), color = Accent)
            } else {
                // One card per product, in the order SubscriptionManager gives them. Every card
                // shares the same purchasing flag, so a purchase in progress disables all of them.
                for (product in products) {
                    // The phone number is passed only when buying for someone else;
                    // otherwise null.
                    PlanCard(
                        product,
                        isPurchasing = purchaseState is PurchaseResult.Purchasing,
                        enabled = canPurchase,
                        onClick = {
                            SubscriptionManager.purchase(context, product, if (giftForOther) phoneNumber else null)
                        }
                    )
                    Spacer(Modifier.height(12.dp))
                }
            }
            // Pending and Failure come from the same single value, so at most one of the two
            // messages shows at a time.
            if (purchaseState is PurchaseResult.Pending) {
                Spacer(Modifier.height(8.dp))
                Text("Waiting for purchase approval...", color = Color(0xFFFFA726), fontSize = 12.sp)
            }
            if (purchaseState is Failure) {
                Spacer(Modifier.height(8.dp))
                // purchaseState is a delegated property, so it cannot be smart-cast and is
                // cast again here.
                Text(
                    (purchaseState as Failure).message,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color(0xFFEF5350),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(Modifier.height(16.dp))
            // Restore runs in the composition's scope and is cancelled if the screen leaves
            // composition first.
            TextButton(onClick = { scope.launch { SubscriptionManager.restorePurchases() } }) {
                Text("Restore purchases")
            }
            Spacer(Modifier.height(12.dp))
            Text(
                "Your free 15 minutes reset daily. Local WiFi mirroring is always free.",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = TextMuted,
                fontSize = 10.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(32.dp))
        }
        // Declared last in the Box so it is drawn above the content and stays pinned at the top
        // corner while the Column scrolls.
        IconButton(
            onClick = onDismiss,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(16.dp)
                .size(32.dp)
                .background(Color.White.copy(alpha = 0.1f), CircleShape)
        ) {
            Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlanCard(product: ProductDetails, isPurchasing: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // Any product whose id contains "annual" gets the highlighted gradient, border colour
    // and bold price.
    val isAnnual = product.productId.contains("annual")
    // Shows the first pricing phase of the first offer; a product with no offer shows an
    // empty price.
    val price = product.subscriptionOfferDetails?.firstOrNull()
        ?.pricingPhases?.pricingPhaseList?.firstOrNull()
        ?.formattedPrice ?: ""
    // Annual cards fade from accent to secondary at 20% alpha. Other cards use flat white at 6%,
    // with the same start and end colour.
    val gradientColors = if (isAnnual) {
        listOf(Accent.copy(alpha = 0.2f), AppSecondary.copy(alpha = 0.2f))
    } else {
        listOf(Color.White.copy(alpha = 0.06f), Color.White.copy(alpha = 0.06f))
    }
    val borderColor = if (isAnnual) Accent.copy(alpha = 0.5f) else Color.White.copy(alpha = 0.08f)
    // Half alpha marks only the missing-number case. During a purchase the card is disabled but
    // stays fully opaque.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().alpha(if (enabled) 1.0f else 0.5f),
        enabled = !isPurchasing && enabled,
        shape = RoundedCornerShape(16.dp),
        color = Color.Transparent
    ) {
        // The gradient is drawn inside the card, so the Surface's transparent colour lets it show
        // through.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.horizontalGradient(gradientColors))
                .padding(20.dp)
        ) {
            Text(
                price,
                color = TextPrimary,
                fontSize = 18.sp,
                fontWeight = if (isAnnual) FontWeight.Bold else FontWeight.SemiBold
            )
        }
    }
}

@Composable
fun FeatureRow(icon: ImageVector, text: String) {
    // Icon and label sit on one line, 12dp apart and vertically centred.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFFC4B5FF))
        Text(text, color = TextSecondary, fontSize = 14.sp)
    }
}
