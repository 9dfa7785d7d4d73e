// Stand-in for the game's ProblemReporter: collects problems met while reading or writing data.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;

public interface ProblemReporter {
    ProblemReporter forChild(PathElement child);

    void report(Problem problem);

    interface PathElement {
        String get();
    }

    interface Problem {
        String description();
    }

    class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final String path;
        private final Logger logger;
        private final List<String> problems;

        public ScopedCollector(Logger logger) {
            this(() -> "", logger);
        }

        public ScopedCollector(PathElement root, Logger logger) {
            this(root.get(), logger, new ArrayList<>());
        }

        private ScopedCollector(String path, Logger logger, List<String> problems) {
            this.path = path;
            this.logger = logger;
            this.problems = problems;
        }

        @Override
        public ProblemReporter forChild(PathElement child) {
            return new ScopedCollector(path + child.get(), logger, problems);
        }

        @Override
        public void report(Problem problem) {
            problems.add(path + ": " + problem.description());
        }

        @Override
        public void close() {
            if (!problems.isEmpty()) {
                logger.warn("Problems found: {}", String.join(", ", problems));
            }
        }
    }
}
