// The library's example: a caller's part, started with `xvfb-run -a mvn -B -q test-compile exec:java`
// (README). It serves example/storage through the stand-in Cloud Storage (stubs/) on 127.0.0.1.
package io.zaltabex.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.application
import com.google.cloud.storage.BlobInfo
import io.zaltabex.editor.validator.ValidateResult
import io.zaltabex.platform.cloud.storage.BlobInfoWrapper
import io.zaltabex.stubs.CloudStorageStub
import io.zaltabex.ui.background.DotPatternBackground
import io.zaltabex.ui.common.ZaltaBexTheme
import io.zaltabex.ui.lottie.LottieNetworkAnimation
import io.zaltabex.ui.modal.DBModal
import io.zaltabex.ui.popup.LicenseDialog
import io.zaltabex.ui.popup.Library
import io.zaltabex.ui.popup.SingleTextInputDialog
import io.zaltabex.ui.propertyeditor.EditableTextProperty
import io.zaltabex.ui.text.EditableText
import io.zaltabex.ui.treeview.NodeDropPlacement
import io.zaltabex.ui.treeview.TreeView
import io.zaltabex.ui.treeview.tree.Branch
import io.zaltabex.ui.treeview.tree.Leaf
import io.zaltabex.ui.treeview.tree.TreeScope
import io.zaltabex.ui.treeview.tree.rememberTree
import io.zaltabex.ui.utils.TitleBarContent
import io.zaltabex.ui.utils.asImageComposable
import io.zaltabex.ui.window.ZaltaBexWindow
import java.io.File
import java.nio.file.Files

/**
 * One bucket name is used by the storage property, the Lottie URL and the logo's BlobInfo, so all
 * three point at the same bucket.
 */
private const val BUCKET = "example-assets"

/** The caller's own data: an item is a branch when it has a children list. */
class Item(val name: String, val children: SnapshotStateList<Item>? = null) {
    /**
     * Only toString is overridden. equals stays identity, so two items with the same name are
     * still distinct for key, in checks and indexOf below.
     */
    override fun toString() = name
}

/**
 * Needed for onPointerEvent, which tracks the mouse further down.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun main() {
    // start() returns the port it listens on, and every address below is built from that port.
    val port = CloudStorageStub(File("example/storage")).start()
    // These are set before application starts, so storage and cache code reading them later sees
    // these values.
    System.setProperty("zaltabex.storage.host", "http://127.0.0.1:$port")
    System.setProperty("zaltabex.storage.bucket", BUCKET)
    // A fresh temporary folder each run, so the asset cache starts empty.
    System.setProperty("zaltabex.assets.cacheDir", Files.createTempDirectory("zaltabex-assets").toString())
    // A direct media download on the same port; the object name animations/spinner.json has its
    // slash percent-encoded.
    val lottieUrl = "http://127.0.0.1:$port/download/storage/v1/b/$BUCKET/o/animations%2Fspinner.json?alt=media"
    // Every level is a snapshot list, so move can edit any of them in place and Compose observes
    // the change.
    val items = mutableStateListOf(
        Item("src", mutableStateListOf(Item("main.kt"), Item("util", mutableStateListOf(Item("strings.kt"))))),
        Item("docs", mutableStateListOf(Item("guide.md"))),
        Item("pom.xml"),
    )

    application {
        // Forces the dark scheme whatever the system setting.
        ZaltaBexTheme(useDarkTheme = true) {
            // Names which dialog is open: "" for none, "modal" for DBModal, and "licenses" or
            // "rename" for the when below. Every close path sets it back to "".
            var dialog by remember { mutableStateOf("") }
            // The window icon at the left of the title bar opens the licences.
            ZaltaBexWindow(onWindowIconClicked = { dialog = "licenses" }, onCloseRequest = ::exitApplication) {
                Surface {
                    // Kept here so the title bar, the inline editor and the rename dialog all read
                    // and write one value.
                    var projectName by remember { mutableStateOf("Example") }
                    // Updated by pointer Move events, using the first change's position, and
                    // passed to TitleBarContent.
                    var mouse by remember { mutableStateOf(Offset.Zero) }
                    // Visible only while dialog is "modal"; the pointer handler is part of the
                    // modifier given to DBModal.
                    DBModal(
                        visible = dialog == "modal",
                        onDismissRequest = { dialog = "" },
                        modifier = Modifier.fillMaxSize().onPointerEvent(PointerEventType.Move) { mouse = it.changes.first().position },
                        modal = { Text("A modal: click outside to close.", Modifier.padding(32.dp)) },
                    ) {
                        DotPatternBackground(1.5.dp, 20.dp, MaterialTheme.colorScheme.outlineVariant) {
                            Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(32.dp)) {
                                // The builder walks the caller's items through Items, so branches
                                // and leaves follow Item.children.
                                val tree = rememberTree<Item> { Items(items) }
                                // A Box, since TreeView also lays out its drag preview.
                                Box(Modifier.width(240.dp).fillMaxHeight()) {
                                    // onClick clears before toggling, so at most one node is
                                    // selected. Moves don't edit the tree directly: move
                                    // rearranges the caller's lists.
                                    TreeView(
                                        tree,
                                        onClick = { node, _, _ -> tree.clearSelection(); tree.toggleSelection(node) },
                                        onMoveNode = { node, target, placement ->
                                            move(items, node.content, target.content, placement)
                                        },
                                    )
                                }
                                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                                    TitleBarContent(null, projectName, mouse.x, mouse.y)
                                    // Edits go straight into projectName, which the title bar
                                    // above shows.
                                    EditableText(projectName, { projectName = it })
                                    // "12" passes validation while "1.5" or "" fails, since
                                    // toIntOrNull returns null for them; valid values are ignored
                                    // here.
                                    EditableTextProperty(
                                        initialValue = "12",
                                        onValidValueChanged = {},
                                        modifier = Modifier.width(200.dp),
                                        label = "Font size",
                                        validateInput = {
                                            if (it.toIntOrNull() != null) ValidateResult.Success
                                            else ValidateResult.Failure("Must be a whole number")
                                        },
                                    )
                                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                                        // The BlobInfo is built locally from the bucket and object
                                        // name, and its fileName is logo.png.
                                        BlobInfoWrapper(BlobInfo.newBuilder(BUCKET, "images/logo.png").build())
                                            .asImageComposable("example-user", "example-project", Modifier.size(96.dp))
                                        // Plays straight from the URL rather than from the asset
                                        // cache.
                                        LottieNetworkAnimation(lottieUrl, loop = true, speed = 1f, Modifier.size(96.dp))
                                    }
                                    // The buttons only change dialog; what opens follows from that
                                    // value.
                                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                        Button(onClick = { dialog = "licenses" }) { Text("Licenses") }
                                        Button(onClick = { dialog = "rename" }) { Text("Rename") }
                                        Button(onClick = { dialog = "modal" }) { Text("Modal") }
                                    }
                                }
                            }
                        }
                    }
                    // "" and "modal" match no branch here, so only DBModal's own visibility reacts
                    // to them.
                    when (dialog) {
                        "licenses" -> LicenseDialog(
                            listOf(
                                Library("Compose Multiplatform", "org.jetbrains.compose", "1.11.1"),
                                Library("Compottie", "io.github.alexzhirkevich", "2.2.4"),
                                Library("Google Cloud Storage", "com.google.cloud", "2.78.0"),
                            ),
                            onCloseClick = { dialog = "" },
                        )
                        "rename" -> SingleTextInputDialog(
                            textLabel = "Project name",
                            onTextConfirmed = { projectName = it; dialog = "" },
                            onDismissDialog = { dialog = "" },
                            initialValue = projectName,
                            validator = {
                                if (it.isBlank()) ValidateResult.Failure("Must not be empty") else ValidateResult.Success
                            },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun TreeScope<Item>.Items(items: List<Item>) {
    // Recurses depth-first. An item with a children list, even an empty one, becomes a Branch;
    // only null makes a Leaf.
    items.forEach { item ->
        key(item) {
            val children = item.children
            if (children != null) Branch(item) { Items(children) } else Leaf(item)
        }
    }
}

/** Moves [item] before, after or into [target]; a branch is never moved into itself. */
private fun move(root: SnapshotStateList<Item>, item: Item, target: Item, placement: NodeDropPlacement) {
    // contains also covers identity, so dropping an item on itself returns too. Moving src onto
    // strings.kt returns because src holds util, which holds strings.kt.
    if (item.contains(target)) return
    // Removing first makes the index below reflect the list after removal: with siblings a, b, c,
    // moving a AFTER c leaves b, c, index 1 and an insert at 2, giving b, c, a.
    root.parentOf(item)?.remove(item)
    val siblings = root.parentOf(target) ?: return
    when (placement) {
        NodeDropPlacement.INSIDE -> target.children?.add(item)
        NodeDropPlacement.BEFORE -> siblings.add(siblings.indexOf(target), item)
        NodeDropPlacement.AFTER -> siblings.add(siblings.indexOf(target) + 1, item)
    }
}

/**
 * Depth-first, comparing by identity: src.contains(strings.kt) is true through util.
 */
private fun Item.contains(other: Item): Boolean =
    this === other || children.orEmpty().any { it.contains(other) }

/**
 * Returns the list that holds item, checking this list before descending into each child's list in
 * order, or null if item is nowhere; from the root, strings.kt gives util's list.
 */
private fun SnapshotStateList<Item>.parentOf(item: Item): SnapshotStateList<Item>? =
    if (item in this) this else firstNotNullOfOrNull { it.children?.parentOf(item) }
