/*
 * Exercises ResourceBundleErrorMessageManager through its three constructors: a bundle base name,
 * a single Resource, and a list of Resources, each with the offset 1000 and the key prefix "ERR_".
 * The assertions show that a numeric code selects a message and that extra arguments are formatted
 * into it. An unknown code yields null, while a null code or a source that cannot be loaded fails
 * with ErrorMessageManagementException.
 */
package com.zalvavel.services.common.management.error;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zalvavel.services.common.management.error.impl.ResourceBundleErrorMessageManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class ResourceBundleErrorMessageManagerTest {

    @Test
    public void bundleNameShiftsTheCodeAndFormatsTheArguments() {
        IErrorMessageManager manager = new ResourceBundleErrorMessageManager("error.errors", 1000, "ERR_");
        assertThat(manager.fetchErrorMessage(1, "a.zip")).isEqualTo("File a.zip is missing");
        assertThat(manager.fetchErrorMessage(2)).isEqualTo("Plain message");
        // Code 3 has no message in the bundle, and that is reported as null rather than as an
        // exception.
        assertThat(manager.fetchErrorMessage(3)).isNull();
        assertThatThrownBy(() -> manager.fetchErrorMessage(null)).isInstanceOf(ErrorMessageManagementException.class);
        // A base name with no bundle behind it fails at construction, not at the first lookup.
        assertThatThrownBy(() -> new ResourceBundleErrorMessageManager("error.missing", 0, "ERR_"))
                .isInstanceOf(ErrorMessageManagementException.class);
    }

    @Test
    public void singleResourceAndResourceListTakeTheLastResourceThatLoads() {
        IErrorMessageManager single = new ResourceBundleErrorMessageManager(new ClassPathResource("error/errors.properties"), 1000, "ERR_");
        assertThat(single.fetchErrorMessage(1, "b")).isEqualTo("File b is missing");

        // Order matters here: the override file follows the base file, and the absent file, which
        // cannot load, comes last. The override is therefore the source actually used.
        IErrorMessageManager list = new ResourceBundleErrorMessageManager(new ArrayList<Resource>(Arrays.asList(
                new ClassPathResource("error/errors.properties"),
                new ClassPathResource("error/errors-override.properties"),
                new ClassPathResource("error/absent.properties"))), 1000, "ERR_");
        assertThat(list.fetchErrorMessage(1, "c")).isEqualTo("Overridden c");
        // Code 2 exists in the base file yet resolves to null, so the chosen resource replaces the
        // earlier ones rather than merging with them.
        assertThat(list.fetchErrorMessage(2)).isNull();
        // An empty list has nothing that loads and is refused at construction.
        assertThatThrownBy(() -> new ResourceBundleErrorMessageManager(new ArrayList<Resource>(), 0, "ERR_"))
                .isInstanceOf(ErrorMessageManagementException.class);
    }
}
