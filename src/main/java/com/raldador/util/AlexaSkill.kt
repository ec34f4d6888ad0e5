package com.raldador.util

/**
 * Builds the launch link for the Alexa skill.
 */
object AlexaSkill {

    /**
     * Null when [skillId] is not a full Alexa skill id.
     */
    fun quickLink(skillId: String = AlexaSkillConfig.skillId): String? {
        // A blank id fails the prefix check, so no link is built.
        val id = skillId.trim()
        return if (!id.startsWith("amzn1.ask.skill.")) null
        else "https://alexa-skills.amazon.in/apis/custom/skills/$id/launch"
    }
}
