package app.json.adapters

import com.google.gson.GsonBuilder
import io.galrano.models.AccountInvite
import io.galrano.models.MemberRole
import io.galrano.models.MemberType
import io.galrano.models.PermissionLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import com.google.gson.JsonSyntaxException
import java.time.Instant

class JsonAdaptersTest {
    private val gson = GsonBuilder()
        .registerTypeAdapter(MemberRole::class.java, MemberRoleAdapter())
        .registerTypeAdapter(MemberType::class.java, MemberTypeAdapter())
        .registerTypeAdapter(Instant::class.java, InstantAdapter())
        .create()

    @Test
    fun enumsReadFromWireValuesNullAsUnknownAndRejectWrongTokens() {
        val invite = gson.fromJson("""{"memberrole":null,"membertype":"paid","accountname":"a"}""", AccountInvite::class.java)
        assertEquals(MemberRole.unknown, invite.memberrole)
        assertEquals(MemberType.paid, invite.membertype)
        assertEquals("a", invite.accountname)
        assertEquals(MemberRole.admin, gson.fromJson("\"adm\"", MemberRole::class.java))
        assertEquals("\"mgr\"", gson.toJson(MemberRole.manager))

        val levels = GsonBuilder().registerTypeAdapter(PermissionLevel::class.java, PermissionLevelAdapter()).create()
        assertEquals(PermissionLevel.arw, levels.fromJson("7", PermissionLevel::class.java))
        assertEquals(PermissionLevel.none, levels.fromJson("5", PermissionLevel::class.java))
        assertThrows(JsonSyntaxException::class.java) { levels.fromJson("\"rw\"", PermissionLevel::class.java) }
    }
}
