package com.raldador.util

/**
 * Builds the script injected into an apply page's WebView: it copies the user's profile
 * into an object on the page's `window`, then fills any field whose identifier looks
 * like a name, email, or phone.
 *
 * The script only populates fields; it never submits the form.
 */
object ApplyAutofill {

    /**
     * Javascript that fills the answers it can fill. Each argument may be null when the
     * user has not supplied it yet; that one answer is skipped, the rest still run.
     */
    fun script(fullName: String?, email: String?, phone: String?): String {
        // The name is split on the first space of the trimmed value, so a three-word name gives
        // the first word as first name and the other two as last name. The script fills once
        // straight away, then every 700 ms for eleven more passes, about 7.7 s in all. Fields that
        // already hold a value are skipped, so a later pass never overwrites typed input or an
        // earlier fill.
        val first = fullName?.trim()?.substringBefore(' ')?.takeIf { it.isNotBlank() }
        // A one-word name has no space, so the "" default makes this blank and then null. lastName
        // becomes an empty string and the lastname rule never fires.
        val last = fullName?.trim()?.substringAfter(' ', "")?.takeIf { it.isNotBlank() }

        // Missing values become empty JS strings.
        return """
        (function () {
          window.roleon = {
            fullName: ${orEmptyJs(fullName)},
            firstName: ${orEmptyJs(first)},
            lastName: ${orEmptyJs(last)},
            email: ${orEmptyJs(email)},
            phone: ${orEmptyJs(phone)}
          };

          // Separators are stripped before matching, so these are substring tests and
          // order matters. Specific names first; the bare 'name' catch-all must be last
          // or it swallows 'first_name'. Short abbreviations like 'lname' are omitted
          // deliberately: 'fullname' contains 'lname'.
          var RULES = [
            { value: window.roleon.firstName, patterns: ['firstname', 'givenname', 'forename'] },
            { value: window.roleon.lastName, patterns: ['lastname', 'surname', 'familyname'] },
            { value: window.roleon.fullName, patterns: ['fullname', 'yourname', 'candidatename'] },
            { value: window.roleon.email, patterns: ['email', 'emailaddress'] },
            { value: window.roleon.phone, patterns: ['phone', 'mobile', 'telephone', 'contactnumber'] },
            { value: window.roleon.fullName, patterns: ['name'] }
          ];

          function haystack(el) {
            return [el.name, el.id, el.placeholder, el.getAttribute('aria-label'),
                    el.getAttribute('autocomplete'), el.getAttribute('data-testid')]
              .filter(Boolean).join(' ').toLowerCase().replace(/[\s\-_.]/g, '');
          }

          function setValue(el, value) {
            var proto = el instanceof HTMLTextAreaElement
              ? HTMLTextAreaElement.prototype : HTMLInputElement.prototype;
            var setter = Object.getOwnPropertyDescriptor(proto, 'value');
            if (setter && setter.set) { setter.set.call(el, value); } else { el.value = value; }
            el.dispatchEvent(new Event('input', { bubbles: true }));
            el.dispatchEvent(new Event('change', { bubbles: true }));
          }

          function fill() {
            var filled = 0;
            var fields = document.querySelectorAll('input, textarea');
            for (var i = 0; i < fields.length; i++) {
              var el = fields[i];
              var type = (el.type || '').toLowerCase();
              if (type === 'hidden' || type === 'password' || type === 'file' ||
                  type === 'submit' || type === 'button' || el.disabled || el.readOnly) continue;
              if (el.value) continue;

              var hay = haystack(el);
              // Longer patterns first so 'firstname' is not swallowed by 'name'.
              for (var r = 0; r < RULES.length; r++) {
                var rule = RULES[r];
                if (!rule.value) continue;
                var hit = rule.patterns.some(function (p) { return hay.indexOf(p) !== -1; });
                if (hit) { setValue(el, rule.value); filled++; break; }
              }
            }
            return filled;
          }

          console.log('[roleon] autofill ready, filled ' + fill() + ' field(s)');
          // Application forms are usually client-rendered, so retry as fields appear.
          var tries = 0;
          var timer = setInterval(function () {
            tries++;
            fill();
            if (tries > 10) clearInterval(timer);
          }, 700);
        })();
        """.trimIndent()
    }

    /**
     * Null becomes an empty JS string literal. Empty strings are falsy in the script, so every
     * rule for a missing value is skipped instead of writing a blank into a field.
     */
    private fun orEmptyJs(value: String?): String = value?.let(::jsQuoted) ?: "\"\""
}

/**
 * [value] as a JavaScript string literal: quotes, backslashes and line breaks are escaped, and so
 * is `</`, which would otherwise end an inline script.
 */
internal fun jsQuoted(value: String): String = buildString {
    append('"')
    value.forEachIndexed { i, c ->
        when (c) {
            '\\' -> append("\\\\")
            '"' -> append("\\\"")
            '\'' -> append("\\'")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            '\u2028' -> append("\\u2028")
            '\u2029' -> append("\\u2029")
            '/' -> append(if (i > 0 && value[i - 1] == '<') "\\/" else "/")
            else -> append(c)
        }
    }
    append('"')
}
