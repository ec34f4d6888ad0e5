package com.raldador.util

/**
 * Id of the Alexa Skill the app links to. Blank when none is configured.
 */
object AlexaSkillConfig {
    /**
     * While this stays blank, AlexaSkill.quickLink() with its default argument returns null.
     */
    val skillId: String = ""
}
