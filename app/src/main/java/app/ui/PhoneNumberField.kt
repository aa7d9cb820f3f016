package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.Country
import app.theme.AppColors
import app.theme.LocalTextScaler
import app.theme.TextScaler
import java.util.Locale

/**
 * Country button + digits field + picker. The field keeps its own number; [value] is not read
 * back into it.
 */
@Composable
fun PhoneNumberField(
    value: String,
    onValueChange: (String) -> Unit,
    onValidChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The dial code text scales with this. The number field's 18.sp and the flag's 20.sp do not.
    val fontScaler = LocalTextScaler.current
    // The number starts empty on first composition and is not seeded from value. It is lost when
    // the field leaves the composition.
    val numberState = remember { mutableStateOf("") }
    val countryState = remember {
        // The starting country is chosen once, on first composition. It is the first
        // entry whose id (ISO code) equals the default locale's region, or the first entry
        // of Country.countries if none matches. A later locale change does not move it.
        val region = Locale.getDefault().country
        // equals is case-sensitive and Locale country codes are upper case, so ids must be upper
        // case to match. An empty region matches nothing. Country.countries[0] throws when the
        // list is empty.
        mutableStateOf(Country.countries.firstOrNull { it.id.equals(region) } ?: Country.countries[0])
    }
    var pickerOpen by remember { mutableStateOf(false) }
    // This effect is keyed on Unit, while the country effect below is keyed on the
    // selected country.
    LaunchedEffect(Unit) {
        // Sends the starting state, an empty number: the dial code alone, such as "+1", and false
        // unless nationalDigits is 0. The country effect also runs on first composition, so
        // listeners get this state twice.
        notifyPhoneChange(onValueChange, onValidChange, numberState, countryState)
    }
    // Keying on the selected country ties this effect to each new pick, unlike the
    // number effect above.
    LaunchedEffect(countryState.value) {
        // Cut the entered number down to the selected country's digit count.
        if (numberState.value.length > countryState.value.nationalDigits) {
            // take keeps the leading digits: 12 digits under a 10-digit country keep the first 10.
            numberState.value = numberState.value.take(countryState.value.nationalDigits)
        }
        // Notifies even when nothing was cut, so the listener gets the new dial code.
        notifyPhoneChange(onValueChange, onValidChange, numberState, countryState)
    }

    // Outer row: country button, spacer and number field.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The country button and the number field share the 56 height and the 12 corner
        // radius.
        val fieldHeight = 56.dp
        // The 56dp is only a floor: heightIn(min) still lets larger text make the row taller. The
        // radius doubles as the country button's horizontal padding.
        val cornerRadius = 12.dp
        val white = Color.White
        // Country button box.
        Box(
            modifier = Modifier
                .heightIn(min = fieldHeight)
                .clip(RoundedCornerShape(cornerRadius))
                .background(white.copy(alpha = 0.1f))
                .clickable { pickerOpen = true }
                .padding(horizontal = cornerRadius)
                .semantics {
                    // Screen readers announce the button by this text. It names the country, which
                    // the flag and dial code alone do not.
                    contentDescription = "Country code ${countryState.value.name} ${countryState.value.dialCode}. Double tap to choose a different country code"
                },
            contentAlignment = Alignment.Center,
        ) {
            // Flag, dial code and arrow.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(countryState.value.flag, fontSize = 20.sp)
                Text(
                    countryState.value.dialCode,
                    color = white,
                    fontSize = fontScaler.scaled(14.sp),
                    fontWeight = FontWeight.SemiBold,
                )
                // Null description: the arrow is decorative, and the button's semantics above
                // already describe it.
                Icon(Icons.Filled.KeyboardArrowDown, null, Modifier.size(16.dp), tint = white.copy(alpha = 0.5f))
            }
        }
        Spacer(Modifier.width(8.dp))

        // Number input.
        TextField(
            value = numberState.value,
            onValueChange = {
                // Non-digit characters are removed before the number is cut to the selected
                // country's digit count, so "(555) 12" becomes "55512".
                val phone = it.filter { c -> c.isDigit() }
                // The phone state is written before the listeners are notified, so they read the
                // trimmed value.
                numberState.value = phone.take(countryState.value.nationalDigits)
                notifyPhoneChange(onValueChange, onValidChange, numberState, countryState)
            },
            modifier = Modifier.weight(1f).heightIn(min = fieldHeight),
            textStyle = TextStyle(color = white, fontSize = 18.sp),
            placeholder = {
                // The digit count comes from the country, so "Phone number — 10 digits" in 30%
                // alpha white.
                Text(
                    text = "Phone number — " + countryState.value.nationalDigits + " digits",
                    color = white.copy(alpha = 0.3f),
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(cornerRadius),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = white.copy(alpha = 0.06f),
                unfocusedContainerColor = white.copy(alpha = 0.06f),
                cursorColor = AppColors.accent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
    }
    // The picker sheet is composed only while pickerOpen is true. Both the dismissal
    // and the selection callback close it.
    if (pickerOpen) {
        // selected lets the sheet highlight the current country.
        CountryPickerSheet(
            selected = countryState.value,
            onSelect = { country ->
                // Store the chosen country and close the sheet before notifying, so
                // notifyPhoneChange sees the new country.
                countryState.value = country
                pickerOpen = false
                notifyPhoneChange(onValueChange, onValidChange, numberState, countryState)
            },
            onDismiss = { pickerOpen = false },
        )
    }
}

/** Searchable country list in a bottom sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CountryPickerSheet(
    selected: Country,
    onSelect: (Country) -> Unit,
    onDismiss: () -> Unit,
) {
    val fontScaler = LocalTextScaler.current
    // skipPartiallyExpanded opens the sheet at full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The search text lives in remembered state, so it survives recomposition and
    // starts empty.
    val searchState = remember { mutableStateOf("") }
    // The field and the filter share searchState, so typing refilters on the next composition.
    val search = searchState.value
    // The filtered list is recomputed only when the search text changes or on first
    // composition. An empty search returns Country.countries itself.
    val countries = remember(search) {
        // Only a truly empty search shows all countries. A search of spaces filters like any other
        // text.
        if (search.isEmpty()) {
            Country.countries
        } else {
            // Lowercasing with Locale.ROOT keeps matching independent of the device
            // language. A country matches when its name, dial code or iso code
            // contains the search text; the dial code is not lowercased.
            val needle = search.lowercase(Locale.ROOT)
            // For example, "44" matches dial code "+44", and "us" matches id "US" and any name
            // containing "us".
            Country.countries.filter { country ->
                country.name.lowercase(Locale.ROOT).contains(needle) ||
                    country.dialCode.contains(needle) ||
                    country.id.lowercase(Locale.ROOT).contains(needle)
            }
        }
    }
    // onDismissRequest covers swiping down and tapping outside. The close button calls the same
    // onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AppColors.surface,
    ) {
        CountrySheetContent(countries, onSelect, selected, fontScaler, onDismiss, searchState)
    }
}

/** Search field with a close button, then one row per matching country. */
@Composable
private fun CountrySheetContent(
    countries: List<Country>,
    onSelect: (Country) -> Unit,
    selected: Country,
    fontScaler: TextScaler,
    onDismiss: () -> Unit,
    searchState: MutableState<String>,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextField(
                value = searchState.value,
                onValueChange = { searchState.value = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Search country or dial code", color = Color.White.copy(alpha = 0.3f)) },
                singleLine = true,
                textStyle = TextStyle(color = Color.White, fontSize = fontScaler.scaled(16.sp)),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.White.copy(alpha = 0.06f),
                    unfocusedContainerColor = Color.White.copy(alpha = 0.06f),
                    cursorColor = AppColors.accent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
            // Closes without selecting; the country and the number stay as they were.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, "Cancel", tint = Color.White)
            }
        }
        // Registers one row per country; an empty list adds none.
        LazyColumn(Modifier.fillMaxWidth()) {
            // Country ids are the keys, so they must be unique. LazyColumn throws on a duplicate
            // key.
            items(countries, key = { it.id }) { country ->
                CountryRowContent(country, onSelect, country == selected, fontScaler)
            }
        }
    }
}

@Composable
private fun CountryRowContent(country: Country, onSelect: (Country) -> Unit, isSelected: Boolean, fontScaler: TextScaler) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onSelect(country) }
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(country.flag, fontSize = 20.sp)
        // weight(1f) pushes the dial code to the row's end. The selected country's name is drawn
        // in the accent colour.
        Text(
            country.name,
            modifier = Modifier.weight(1f),
            color = if (isSelected) AppColors.accent else Color.White,
            fontSize = fontScaler.scaled(16.sp),
        )
        Text(country.dialCode, color = Color.White.copy(alpha = 0.6f), fontSize = fontScaler.scaled(14.sp))
    }
}

/**
 * Sends the full number, then its validity, from the states as they are now, so callers must write
 * the states first.
 */
fun notifyPhoneChange(
    onPhoneNumberChange: (String) -> Unit,
    onValidChange: (Boolean) -> Unit,
    numberState: MutableState<String>,
    countryState: MutableState<Country>,
) {
    // Every non-digit is dropped before the dial code is prepended, and Character.isDigit
    // also keeps non-ASCII digits. onValidChange gets true only when the digit count
    // equals the country's digits. For example, "(555) 123-4567" with dial code "+1" sends
    // "+15551234567", and sends true only if digits is 10.
    val digits = numberState.value.filter { Character.isDigit(it) }
    // With no digits, this sends the dial code alone.
    onPhoneNumberChange(countryState.value.dialCode + digits)
    // This is exact equality. Input is cut at nationalDigits, so only a full-length number is
    // valid.
    onValidChange(digits.length == countryState.value.nationalDigits)
}
